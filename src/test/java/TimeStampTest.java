/*
 * Tests an applet that draws the current date, and optionally the time, centred in colours and a
 * font taken from its parameters. Expected text comes from SimpleDateFormat in the US locale. It
 * is compared both with getDateString and getTimeString and with the span of foreground-coloured
 * pixels drawn through update. One test makes the frame visible to count repaints while the
 * applet's thread runs and after it stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class TimeStampTest {
    static final int WIDTH = 600, HEIGHT = 40;
    AppletHost host;

    TimeStamp timeStamp(String... namesAndValues) {
        // No folder is given; these tests pass only parameters.
        host = new AppletHost(null, namesAndValues);
        return host.init(new TimeStamp(), WIDTH, HEIGHT);
    }

    @After
    public void closeFrame() {
        host.frame.dispose();
    }

    static String now(String pattern) {
        // US locale keeps day and month names in English, matching the applet's drawn text.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Returns the first and last columns of the drawn image in the applet's foreground colour. */
    static int[] inkColumns(TimeStamp applet, BufferedImage image) {
        int first = -1, last = -1;
        for (int x = 0; x < WIDTH; x++)
            for (int y = 0; y < HEIGHT; y++)
                if (image.getRGB(x, y) == applet.getForeground().getRGB()) {
                    if (first < 0) first = x;
                    last = x;
                }
        return new int[] { first, last };
    }

    static void assertDrawsCentred(TimeStamp applet, String text) {
        int[] ink = inkColumns(applet, AppletHost.drawn(applet));
        int width = applet.getFontMetrics(applet.getFont()).stringWidth(text);
        // The ink span may differ from stringWidth by up to 4 pixels of side bearing, and the
        // centre may be 3 pixels off 300.
        assertEquals(width, ink[1] - ink[0], 4);
        assertEquals(WIDTH / 2, (ink[0] + ink[1]) / 2, 3);
    }

    @Test
    public void drawsTodaysLongDateCentred() {
        TimeStamp applet = timeStamp();
        assertEquals(now("EEEE, MMMM dd yyyy"), applet.getDateString(applet.dateFormat));
        assertDrawsCentred(applet, now("EEEE, MMMM dd yyyy"));
    }

    @Test
    public void showTimeAddsTheTimeAfterTheDate() {
        TimeStamp applet = timeStamp("SHOW TIME", "YES");
        assertDrawsCentred(applet, now("EEEE, MMMM dd yyyy h:mm:ss a"));
    }

    @Test
    public void drawsInTheColoursAndFontOfItsParameters() {
        TimeStamp applet = timeStamp("BGCOLOR", "000080", "FGCOLOR", "FFFF00",
                "FONT NAME", "Courier New", "FONT STYLE", "BOLD ITALIC", "FONT SIZE", "20");
        // The expected family is Courier although the parameter says Courier New.
        assertEquals(new Font("Courier", Font.BOLD | Font.ITALIC, 20), applet.getFont());
        BufferedImage image = AppletHost.drawn(applet);
        assertEquals(0x000080, image.getRGB(0, 0) & 0xFFFFFF);
        int[] ink = inkColumns(applet, image);
        // Ink must start past column 0 and span more than one column.
        assertTrue(ink[0] > 0 && ink[1] > ink[0]);
        assertEquals(Color.yellow, applet.getForeground());
    }

    @Test
    public void ticksWhileStartedAndStopsWhenStopped() throws Exception {
        AtomicInteger updates = new AtomicInteger();
        host = new AppletHost(null, "SHOW TIME", "YES");
        TimeStamp applet = host.init(new TimeStamp() {
            public void update(java.awt.Graphics g) {
                updates.incrementAndGet();
                super.update(g);
            }
        }, WIDTH, HEIGHT);
        // The frame is shown and made larger than the applet so repaints reach update.
        host.frame.setSize(WIDTH + 100, HEIGHT + 100);
        host.frame.setVisible(true);

        applet.start();
        Thread ticker = applet.thread;
        Thread.sleep(1800);
        assertTrue("updates while started: " + updates.get(), updates.get() >= 3);
        applet.stop();
        ticker.join(1500);
        assertFalse(ticker.isAlive());
        // Drains repaint events queued before stop so they are not counted afterwards.
        EventQueue.invokeAndWait(() -> { });
        int stopped = updates.get();
        Thread.sleep(1200);
        // No update may arrive in the 1.2 s after stop.
        assertEquals(stopped, updates.get());

        applet.start();
        Thread.sleep(1200);
        assertTrue(updates.get() > stopped);
        assertTrue(applet.thread.isAlive());
        applet.stop();
    }

    @Test
    public void pointerEnteringShowsTheCopyrightInTheStatusLine() {
        TimeStamp applet = timeStamp();
        applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
        assertEquals("Copyright 2002 - Example Company", host.status);
    }

    @Test
    public void dateTypesGiveTheirForms() {
        String[][] typesAndPatterns = {
            { "short", "EEE MMM dd yyyy" }, { "NUMERIC", "EEE MM/dd/yy" }, { "other", "EEEE, MMMM dd yyyy" } };
        for (String[] typeAndPattern : typesAndPatterns) {
            TimeStamp applet = timeStamp("DATE TYPE", typeAndPattern[0]);
            assertEquals(now(typeAndPattern[1]), applet.getDateString(applet.dateFormat));
            // Each frame is disposed here, since the After method disposes only the last host's.
            host.frame.dispose();
        }
    }

    static void assertTime(String pattern, TimeStamp applet) {
        String expected, actual;
        // Repeats whenever the second changes between the two reads of now, so the applet's
        // reading falls within the expected second.
        do {
            expected = now(pattern);
            actual = applet.getTimeString(applet.timeFormat);
        } while (!expected.equals(now(pattern)));
        assertEquals(expected, actual);
    }

    @Test
    public void timeIsTwelveHourTwentyFourHourOrNone() {
        // Lower-case yes is accepted, and TRUE selects the 24-hour form.
        assertTime("h:mm:ss a", timeStamp("SHOW TIME", "yes"));
        host.frame.dispose();
        assertTime("HH:mm:ss", timeStamp("SHOW TIME", "YES", "MILITARY TIME", "TRUE"));
        host.frame.dispose();
        TimeStamp applet = timeStamp("MILITARY TIME", "YES");
        // Military time alone, without SHOW TIME, gives no time text.
        assertEquals("", applet.getTimeString(applet.timeFormat));
    }

    @Test
    public void malformedLookParametersKeepTheirDefaults() {
        // None of these values is accepted, so white, black and 16-point plain Helvetica stay.
        TimeStamp applet = timeStamp("BGCOLOR", "#FF0000", "FGCOLOR", "red", "FONT NAME", "Arial", "FONT SIZE", "big");
        assertEquals(Color.white, applet.getBackground());
        assertEquals(Color.black, applet.getForeground());
        assertEquals(new Font("Helvetica", Font.PLAIN, 16), applet.getFont());
    }
}
