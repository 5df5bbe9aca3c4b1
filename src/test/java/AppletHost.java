import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays the applet host in tests: a displayable Frame, and the AppletStub and AppletContext with
 * parameters from a map, a folder as document base, images through the Toolkit and the status
 * line recorded.
 */
class AppletHost implements AppletStub, AppletContext {
    final Map<String, String> parameters = new HashMap<>();
    final File documentBase;
    final Frame frame = new Frame();
    String status;
    int imagesRequested;

    AppletHost(File documentBase, String... namesAndValues) {
        this.documentBase = documentBase;
        for (int i = 0; i < namesAndValues.length; i += 2)
            parameters.put(namesAndValues[i], namesAndValues[i + 1]);
    }

    /** Puts the applet in the Frame, makes it displayable, sizes the applet and calls init(). */
    <T extends Applet> T init(T applet, int width, int height) {
        applet.setStub(this);
        frame.setLayout(null);
        frame.add(applet);
        frame.addNotify();
        applet.setSize(width, height);
        applet.init();
        return applet;
    }

    /** Draws the applet through update(), as a repaint does, into an image of the applet's size. */
    static BufferedImage drawn(Applet applet) {
        BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        applet.update(image.getGraphics());
        return image;
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() {
        try {
            return documentBase.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
    public URL getCodeBase() { return getDocumentBase(); }
    public String getParameter(String name) { return parameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) {
        imagesRequested++;
        return Toolkit.getDefaultToolkit().getImage(url);
    }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { this.status = status; }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
