import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Random;
import java.util.Vector;

/**
 * Logo applet that scrolls a tiled bottom image underneath a fixed,
 * centered top image.
 *
 *  The bottom image is tiled to fill the applet and then moved around
 *  behind the top image.  Transparent areas of the top image show the
 *  moving bottom image.
 *
 * PARAMETERS
 *
 *   ANIMATION DELAY
 *      time in ms between movement of image, default 500
 *
 *  TOP IMAGE
 *     Animation is turned off unless both images are specified.
 *     Will be drawn over the bottom image.
 *
 *  BOTTOM IMAGE
 *     Animation is turned off unless both images are specified.
 *     Will be tiled into the background image that moves.
 * 
 *  X JUMP
 *     optional, specify how many pixels to step when moving the 
 *     background image along the x axis.
 *
 *  Y JUMP
 *     optional, specify how many pixels to step when moving the 
 *     background image along the y axis.
 *
 *  If neither X JUMP nor Y JUMP is given, the background moves one
 *  pixel in a random direction on each axis every step.
 */
public class AnimLogo extends Applet implements Runnable 
{
    /**
     * Applet width captured in init(); paint() uses it as the tile step, which matches because BG
     * is created at the applet's size.
     */
    int w;
    int h;
    int x;
    int y;
    int   xJump, yJump;
    int rand = 0;
    boolean animating = false;
    boolean loadFailed = false;
    Thread thread;
    int delay;

    Image offscreenImage;
    Graphics offscreenGraphics;

    Image topImage, BG;
    boolean initialized = false;

public void init() {
    super.init();
    setLayout(null);
    // createImage returns null until the component has a peer, so addNotify must come before the
    // offscreen image is created.
    this.addNotify();
    resize(this.size().width, this.size().height);

    w = this.size().width;
    h = this.size().height;
    offscreenImage = createImage(size().width, size().height);
    offscreenGraphics = offscreenImage.getGraphics();
    repaint();
}

/**
 * Calls paint directly so AWT does not clear the background first; paint always covers the whole
 * area.
 */
public void update(Graphics g) {
    paint(g);
}

private void loadImages () { 
    Image animImage = null;
    String topImageParam = getStringParameter("TOP IMAGE");
    String BGParam = getStringParameter("BOTTOM IMAGE");
    delay = getIntParameter("ANIMATION DELAY", 500);
    xJump = getIntParameter("X JUMP", 0);
    yJump = getIntParameter("Y JUMP", 0);

    MediaTracker tracker = new MediaTracker(this);
    if (null != topImageParam) {
        topImage = getImage(getDocumentBase(), topImageParam);
        tracker.addImage(topImage, 0);
    }
    else
        topImage = null;

    if (null != BGParam) {
        animImage = getImage(getDocumentBase(), BGParam);
        tracker.addImage(animImage, 0);
    }
    else
        BG = null;

    try {
        // Blocks until every tracked image has loaded or failed; an interrupt just stops waiting.
        tracker.waitForAll();
    } catch (InterruptedException e) {}

    // A bottom image that failed to load has no size and cannot be tiled
    if (null != animImage && animImage.getWidth(this) > 0 && animImage.getHeight(this) > 0) {
        BG = createImage(this.size().width, this.size().height);
        Graphics g = BG.getGraphics();
        int i = 0;
        // Tiles from the origin, e.g. a 100x50 applet with a 30x20 image draws at x 0,30,60,90 and
        // y 0,20,40; edge tiles are clipped.
        while (i < this.size().height) {
            int j = 0;
            while (j < this.size().width) {
                g.drawImage(animImage, j, i, this);
                j += animImage.getWidth(this);
            }
            i += animImage.getHeight(this);
        }
        g.dispose();
    }
}

public void start() 
{
    if (null == thread) {
        thread = new Thread(this);
        thread.start();
    }
}

public void run()
{
    // Images load on this thread while paint shows "Loading..."; initialized keeps a restart after
    // stop() from loading them again.
    if (!initialized) 
        loadImages();
    initialized = true;
    
    Random r = new Random();
    if (0 == xJump && 0 == yJump) 
        rand = 1;

    if (null == BG || null == topImage) {
        loadFailed = true;
        repaint();
        return;		// No animation without two images.
    }
    animating = true;

    while (true) {
        // Each axis independently gets +1 or -1, so every step is one diagonal pixel.
        if (rand != 0) {
            if (r.nextFloat() > 0.5)
               xJump = 1;
            else
               xJump = -1;
            if (r.nextFloat() > 0.5)
               yJump = 1;
            else
               yJump = -1;
        }
        // Java's % keeps the dividend's sign, so x stays within -(width-1)..width-1; e.g. with
        // width 100, -99 plus -1 gives 0.
        x = ((x + xJump) % BG.getWidth(this));
        y = ((y + yJump) % BG.getHeight(this));
        repaint();
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) { }
    }
}

public void stop() 
{
    if (null != thread) {
        thread.stop();
        thread = null;
    }
}

public void destroy() {
    offscreenGraphics.dispose();
}

public void paint(Graphics g) {
    // Still loading, or the images could not be loaded
    if (animating == false || null == BG || null == topImage) {
        g.setColor(Color.white);
    	g.fillRect(0, 0, size().width, size().height);

        g.setColor(Color.black);
        Font f = new Font("Helvetica", Font.PLAIN, 10);
        FontMetrics fm = getFontMetrics(f);

        g.setFont(f);
        String s;
        if (loadFailed)
           s = "Image Load Error";
        else
           s = "Loading...";
        g.drawString(s, 0, fm.getAscent());

        return;
    }

    // Tiling starts one tile before the offset, so any x in (-w, w) covers the area; e.g. w 100, x
    // -30 draws at -130, -30, 70.
    offscreenGraphics.drawImage(BG, x, y, this);
    int i = y - h;
    int j;

    while (i <= this.size().height) {
        j = x - w;
        while (j <= this.size().width) {
            offscreenGraphics.drawImage(BG, j, i, this);
            j += w;
        }
        i += h;
    }
    // Centers the top image; a 120-wide image in a 200-wide applet lands at x 40.
    offscreenGraphics.drawImage(topImage, 
         (w - topImage.getWidth(this))/2, 
         (h - topImage.getHeight(this))/2,
          this);
    g.drawImage(offscreenImage, 0, 0, this);
}

public boolean handleEvent(Event aEvent) 
{
    return super.handleEvent(aEvent);
}

private final String getStringParameter (String pSearched)
{		
    String StringPar = getParameter(pSearched);
    if (StringPar == null) {
        return null;
    } else {
        return StringPar;
    }
}   

/**
 * Returns the default when the parameter is missing or not an integer; only the latter prints a
 * message.
 */
private final int getIntParameter (String pSearched, int default_value)
{
    int tempInt = default_value;
    String StringPar = getParameter(pSearched);
    if (StringPar != null) {
        try {
            tempInt = Integer.parseInt(StringPar);
        }
        catch (NumberFormatException e) {
            System.out.println("Error- Integer Expected " + e.toString());
        }
    }
    return tempInt;
}

/**
 * Reads the first two characters of the given string as uppercase hex, e.g. "1F" gives 31;
 * lowercase or other characters give the default, and a string shorter than two characters makes
 * substring throw.
 */
private final int getHexParameter (String pSearched, int default_value)
{
    int msn = 0;
    int lsn = 0;
    String hexValues = "0123456789ABCDEF";

    msn = hexValues.indexOf(pSearched.substring(0,1));
    lsn = hexValues.indexOf(pSearched.substring(1,2));
    if ((msn >= 0) && (lsn >= 0)) {
        return ((msn*16) + lsn);
    } else {
        return (default_value);
    }
}


/**
 * A non-String element throws ClassCastException.
 */
private final String[] toStringArray(Vector v) {
    String[] array = new String[ v.size() ];
    for(int i = 0; i < v.size(); i++)
        array[i] = (String)v.elementAt(i);
    return array;
}

}
