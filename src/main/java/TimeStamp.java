/*
 * Shows the current date, and optionally the time, as one line of text centered in the applet,
 * redrawn every half second by a background thread. init reads the parameters once to set colors,
 * font and the two format codes. run only calls repaint; update then paints the text into an
 * offscreen buffer and copies it to the screen. start and stop share the thread and die fields,
 * which together end the loop.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class TimeStamp extends Applet implements Runnable 
{
    String copyright = "Copyright 2002 - Example Company";  

    // Time Format
    int timeFormat;
    /**
     * getTimeFormat picks one of these codes; TIME_NONE makes getTimeString return an empty
     * string, so paint adds no time.
     */
    private static final int TIME_NONE = 0;
    private static final int TIME_12HOUR = 1;
    private static final int TIME_24HOUR = 2;

    // Date Format
    int dateFormat;
    /**
     * getDateFormat falls back to DATE_LONG for any DATE TYPE value it does not recognise.
     */
    private static final int DATE_NUMERIC = 0;
    private static final int DATE_SHORT = 1;
    private static final int DATE_LONG = 2;

    Image buffer;
    Thread thread;
    boolean die;

    /**
     * Column 0 holds the short name, used by the numeric and short formats; column 1 holds the
     * long name. Rows are indexed by Date.getMonth, which counts from 0.
     */
    String[][] months = {
        { "Jan", "January" }, { "Feb", "February" }, { "Mar", "March" },
        { "Apr", "April" }, { "May", "May" }, { "Jun", "June" },
        { "Jul", "July" }, { "Aug", "August" }, { "Sep", "September" },
        { "Oct", "October" }, { "Nov", "November" }, { "Dec", "December" }
    };

    /**
     * Rows are indexed by Date.getDay, where 0 is Sunday.
     */
    String[][] days = {
        { "Sun", "Sunday"}, { "Mon", "Monday"}, { "Tue", "Tuesday"},
        { "Wed", "Wednesday"}, { "Thu", "Thursday"}, { "Fri", "Friday"},
        { "Sat", "Saturday"}
    };

    String[] ampm = { "AM", "PM" };

    /**
     * Column 0 is a substring searched for in the lowercased FONT NAME parameter; column 1 is the
     * AWT font name used. Row 0 is the default.
     */
    String[][] fontMap = {
        { "helv", "Helvetica" }, { "cour", "Courier" }, { "times", "TimesRoman" },
        { "symb", "Symbol" }, { "dialog", "Dialog" }
    };

    public synchronized void start() {
        if (thread == null) 
            thread = new Thread(this);
        die = false;
        thread.start();
    }

    /**
     * Clearing thread also ends the loop, because run checks that it is still the current thread.
     */
    public synchronized void stop() {
        die = true;
        thread = null;
    }

    /**
     * The loop exits on the first check after stop, so at most one more repaint follows stop.
     */
    public void run() {
        while (!die && thread == Thread.currentThread()) {
            try {Thread.sleep(500);} catch (InterruptedException e) {} // 1/2 second
            repaint();
        }
    }

    public String getAppletInfo() {
        return copyright;
    }

    public void init() {
        super.init();
        setBackground(paramToColor("BGCOLOR", Color.white));
        setForeground(paramToColor("FGCOLOR", Color.black));
        dateFormat = getDateFormat();
        timeFormat = getTimeFormat();
        setFont(new java.awt.Font(getFontType(), getFontStyle(), paramToInt("FONT SIZE", 16)));
    }

    /**
     * Any type other than the three codes returns an empty string.
     */
    public String getDateString(int type) {
        java.util.Date td = new java.util.Date();
        String s = "";

        switch (type) {
        case DATE_NUMERIC:
            // getYear counts from 1900, so modulo 100 gives the two-digit year; the other formats
            // add 1900 for the full year.
            s = days[td.getDay()][0] + " " +
                get2Digit(td.getMonth()+1) + "/" +
                get2Digit(td.getDate()) + "/" +
                get2Digit(td.getYear() % 100);
            break;
        case DATE_SHORT:
            s = days[td.getDay()][0]+" "+
                months[td.getMonth()][0]+" "+
                get2Digit(td.getDate())+" "+
                (td.getYear() + 1900);
            break;
        case DATE_LONG:
            s = days[td.getDay()][1]+", "+
                months[td.getMonth()][1]+" "+
                get2Digit(td.getDate())+" "+
                (td.getYear() + 1900);
            break;
        }
        return s;
    }

    public String getTimeString(int type) {
        if (type == TIME_NONE) 
            return "";

        java.util.Date td = new java.util.Date();
        int hour = td.getHours();
        // Taken before the 12-hour conversion, so hour 12 stays PM and hour 0 stays AM.
        int AM = hour < 12 ? 1 : 0;  // Keep track of AM and PM

        // Maps 0 to 12 and 13..23 to 1..11; for example 15 becomes 3 and is shown with PM.
        if (type == TIME_12HOUR) {
            if (hour == 0)
                hour = 12;
            else if (hour > 12)
                hour -= 12;
        }
        // Only 24-hour time pads the hour, giving 09:05:00 against 9:05:00 AM.
        String hourStr = (type == TIME_24HOUR) ? get2Digit(hour) : Integer.toString(hour);
        String min = get2Digit(td.getMinutes());
        String sec = get2Digit(td.getSeconds());

        String time = hourStr+":"+min+":"+sec;
        if (type == TIME_12HOUR) 
            time = time + " "+((AM != 0) ? ampm[0] : ampm[1]);
        return time;
    }

    private String getFontType() {
        String s = paramToString("FONT NAME", fontMap[0][0]).toLowerCase();

        // Lookup the font specified from an array of mappings
        for (int i = 0; i < fontMap.length; i++) {
            // Substring match in array order, so "Courier New" matches "cour"; a name matching no
            // row falls back to Helvetica.
            if (s.indexOf(fontMap[i][0]) != -1)
                return fontMap[i][1];
        }
        return fontMap[0][1];
    }

    public void update(Graphics g) { 
        // Recreates the buffer whenever the applet size changes, so paint always fills the whole
        // image.
        if ((buffer == null) || 
            (buffer.getWidth(null) != size().width) ||
            (buffer.getHeight(null) != size().height)) 
            buffer = createImage(size().width, size().height);
        Graphics doubleBuffer = buffer.getGraphics();
        paint(doubleBuffer);
        doubleBuffer.dispose();
        // The buffer is copied in a single draw and the screen is not cleared first, which avoids
        // flicker.
        g.drawImage(buffer, 0, 0, null);		
    }

    public void paint(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, size().width, size().height);
        g.setColor(getForeground());
        FontMetrics fm=g.getFontMetrics();

        String s1 = getDateString(dateFormat);
        String s2 = getTimeString(timeFormat);	
        if (s2.length() > 0) 
            s1 = s1+" "+s2;
        // Centers the text; for example height 40, font height 20 and ascent 15 put the baseline
        // at 25.
        g.drawString(s1,
                     ((size().width - fm.stringWidth(s1)) / 2),
                     ((size().height - fm.getHeight()) / 2 + fm.getAscent()));
    }

    private int getDateFormat() {
        String s1 = paramToString("DATE TYPE", "LONG");
        if (s1.equalsIgnoreCase("SHORT"))
            return DATE_SHORT;
        else if (s1.equalsIgnoreCase("NUMERIC"))
            return DATE_NUMERIC;
        else
            return DATE_LONG;
    }

    private int getTimeFormat() {
        timeFormat = TIME_NONE;

        // Should we show 12 or 24 hour time
        if (paramToString("SHOW TIME", "NO").equalsIgnoreCase("YES")) {
            // Any MILITARY TIME value other than NO, in any case, selects 24-hour time.
            if (paramToString("MILITARY TIME", "NO").equalsIgnoreCase("NO")) 
                timeFormat = TIME_12HOUR;
            else 
                timeFormat = TIME_24HOUR;
        }
        return timeFormat;
    }

    private int getFontStyle() {
        String s = paramToString("FONT STYLE", "PLAIN");
        int i = java.awt.Font.PLAIN;
        // Matching is by substring, so a value such as "BOLD ITALIC" sets both style bits.
        if (s.toUpperCase().indexOf("BOLD") != -1)
            i += java.awt.Font.BOLD;
        if (s.toUpperCase().indexOf("ITALIC") !=-1)
            i += java.awt.Font.ITALIC;
        return i;
    }

    private Color paramToColor(String param , Color defaultColor) {
        Color color = defaultColor;
        try {
            // Parses the value as hex RGB, so "FF0000" gives red; a missing or malformed value
            // throws and the default is kept.
            color = new Color(Integer.parseInt(getParameter(param) , 16));
        } catch (Exception e) { }
        return color;
    }

    private String paramToString(String param , String defaultString) {
        String s = getParameter(param);
        if (s == null) {
            s = defaultString;
        }
        return s;
    }

    private int paramToInt(String param , int defaultInt) {
        int i=defaultInt;
        try {
            // A missing or non-numeric value throws and the default is kept.
            i = Integer.parseInt(getParameter(param));
        } catch (Exception e) { }
        return i;
    }
    private String get2Digit(int date) {
        String s = Integer.toString(date);
        // Pads single digits, so 7 becomes "07".
        if (date < 10) s="0"+s;
        return s;
    }

    public boolean mouseEnter(Event evt, int x, int y) {
        showStatus(getAppletInfo());
        return super.mouseEnter(evt, x, y);
    }
}
