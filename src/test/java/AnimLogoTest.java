/*
 * Tests an animated applet that tiles a bottom image across its area under a centred top image,
 * checking its fields and what it draws. Before each test, writeImages puts a quartered 10x6 tile
 * and a 20x10 black top with a transparent hole into a temporary folder. start then builds an
 * AppletHost over that folder with the given parameters, calls init and starts the applet. Tests
 * poll the applet's fields with bounded waits, stop it and join its thread, and the After method
 * stops the applet again and disposes the host frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimLogoTest {
    /**
     * Both applet sides are multiples of 5, which the wrap test relies on: jumps of 25 and -10
     * only reach multiples of 5 modulo 65 and 45.
     */
    static final int WIDTH = 65, HEIGHT = 45, TILE_WIDTH = 10, TILE_HEIGHT = 6;
    /**
     * Indexed by quarter: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    static final int[] TILE_COLOURS = { 0xFF0000, 0x0000FF, 0x00FF00, 0xFFFF00 };
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AppletHost host;
    AnimLogo applet;

    /** Colour at (x, y) of the 10x6 bottom tile: one colour in each quarter. */
    static int tileColour(int x, int y) {
        // For example (7, 4): 7 >= 5 adds 1 and 4 >= 3 adds 2, so index 3 gives 0xFFFF00.
        return TILE_COLOURS[(x < TILE_WIDTH / 2 ? 0 : 1) + (y < TILE_HEIGHT / 2 ? 0 : 2)];
    }

    /** A 20x10 black top image with a transparent 10x4 hole in its middle. */
    static boolean topIsOpaque(int x, int y) {
        // The hole spans x 5 to 14 and y 3 to 6, centred in the 20x10 image.
        return !(x >= 5 && x < 15 && y >= 3 && y < 7);
    }

    @Before
    public void writeImages() throws Exception {
        // Opaque RGB, so every tile pixel keeps its exact colour through the PNG.
        BufferedImage tile = new BufferedImage(TILE_WIDTH, TILE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < TILE_WIDTH; x++)
            for (int y = 0; y < TILE_HEIGHT; y++)
                tile.setRGB(x, y, tileColour(x, y));
        ImageIO.write(tile, "png", new File(folder.getRoot(), "bottom.png"));
        // ARGB keeps the hole at zero alpha in the PNG, while 0xFF000000 is opaque black.
        BufferedImage top = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 10; y++)
                top.setRGB(x, y, topIsOpaque(x, y) ? 0xFF000000 : 0);
        ImageIO.write(top, "png", new File(folder.getRoot(), "top.png"));
    }

    @After
    public void stopAndCloseFrame() {
        applet.stop();
        // Disposing releases the native peer made by addNotify in AppletHost.init.
        host.frame.dispose();
    }

    /**
     * With images set, putIfAbsent adds the two default files without replacing a file the test
     * named itself, such as missing.png.
     */
    AnimLogo start(boolean images, String... namesAndValues) {
        host = new AppletHost(folder.getRoot(), namesAndValues);
        if (images) {
            host.parameters.putIfAbsent("TOP IMAGE", "top.png");
            host.parameters.putIfAbsent("BOTTOM IMAGE", "bottom.png");
        }
        applet = host.init(new AnimLogo(), WIDTH, HEIGHT);
        applet.start();
        return applet;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to 5 s and returns quietly on timeout, so the caller's
        // assertions report the failure.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; )
            Thread.sleep(5);
    }

    static void awaitThreadEnd(Thread thread) throws InterruptedException {
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    void stopAndAwaitEnd() throws InterruptedException {
        // Read before stop, so the join waits on the thread that was running, whatever stop does
        // to the field.
        Thread thread = applet.thread;
        applet.stop();
        awaitThreadEnd(thread);
    }

    @Test
    public void movesTheTiledBottomImageByItsJumps() throws Exception {
        start(true, "X JUMP", "3", "Y JUMP", "2", "ANIMATION DELAY", "100");
        // The extra 20 ms lets more moves happen, which the ratio check below still covers.
        await(() -> applet.y != 0);
        Thread.sleep(20);
        stopAndAwaitEnd();
        assertTrue(applet.animating);
        assertEquals(100, applet.delay);
        assertTrue(applet.x > 0);
        // With jumps 3 and 2, n moves give x = 3n and y = 2n, so 2x = 6n = 3y; n = 1 gives 6 = 6.
        assertEquals(applet.x * 2, applet.y * 3);
    }

    /** Samples the step of each of 40 moves and asserts one pixel on each axis, not all the same way. */
    static void assertRandomDrift(AnimLogo applet) throws InterruptedException {
        Set<String> steps = new HashSet<>();
        int x = applet.x, y = applet.y;
        long end = System.currentTimeMillis() + 10000;
        // Sleeps 1 ms per round and counts only rounds where the position changed, with a 10 s
        // bound so a stalled applet cannot hang the test.
        for (int moves = 0; moves < 40 && System.currentTimeMillis() < end; Thread.sleep(1)) {
            if (applet.x != x || applet.y != y) {
                x = applet.x;
                y = applet.y;
                assertEquals(1, Math.abs(applet.xJump));
                assertEquals(1, Math.abs(applet.yJump));
                steps.add(applet.xJump + "," + applet.yJump);
                moves++;
            }
        }
        // Seeing more than one of the four possible diagonal steps shows the direction is not
        // fixed.
        assertTrue("directions seen: " + steps, steps.size() > 1);
    }

    @Test
    public void withoutJumpsDriftsOnePixelInRandomDirections() throws Exception {
        assertRandomDrift(start(true, "ANIMATION DELAY", "20"));
    }

    @Test
    public void restartKeepsRandomDriftWithoutLoadingImagesAgain() throws Exception {
        start(true, "ANIMATION DELAY", "20");
        await(() -> applet.x != 0);
        stopAndAwaitEnd();
        // One request each for the top and bottom image; the same count after restart shows start
        // reuses them.
        assertEquals(2, host.imagesRequested);
        applet.start();
        assertRandomDrift(applet);
        assertEquals(2, host.imagesRequested);
    }

    @Test
    public void withoutABottomImageShowsImageLoadErrorAndStaysStill() throws Exception {
        // Images off and only a top image given, so there is no bottom image.
        start(false, "TOP IMAGE", "top.png", "X JUMP", "3");
        // The thread is expected to end by itself after the load fails.
        awaitThreadEnd(applet.thread);
        assertTrue(applet.loadFailed);
        assertFalse(applet.animating);
        assertEquals(0, applet.x);
        BufferedImage image = AppletHost.drawn(applet);
        BufferedImage expected = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics g = expected.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.black);
        g.setFont(new Font("Helvetica", Font.PLAIN, 10));
        // The baseline sits at the font ascent; every pixel is compared, so the text must render
        // exactly like this.
        g.drawString("Image Load Error", 0, g.getFontMetrics().getAscent());
        for (int x = 0; x < WIDTH; x++)
            for (int y = 0; y < HEIGHT; y++)
                assertEquals(expected.getRGB(x, y), image.getRGB(x, y));
    }

    @Test
    public void aMissingBottomFileFailsAndBadIntegersKeepTheirDefaults() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flushing stream, restored in finally even if start or the join fails.
        System.setOut(new PrintStream(printed, true));
        try {
            start(true, "BOTTOM IMAGE", "missing.png", "ANIMATION DELAY", "fast", "X JUMP", "1.5");
            awaitThreadEnd(applet.thread);
        } finally {
            System.setOut(out);
        }
        assertTrue(applet.loadFailed);
        // 500 and 0 are the defaults kept when the values fail to parse as integers.
        assertEquals(500, applet.delay);
        assertEquals(0, applet.xJump);
        assertTrue(printed.toString().contains("Error- Integer Expected java.lang.NumberFormatException: For input string: \"fast\""));
        assertTrue(printed.toString().contains("Error- Integer Expected java.lang.NumberFormatException: For input string: \"1.5\""));
    }

    @Test
    public void fixedJumpsWrapAroundTheAppletSize() throws Exception {
        start(true, "X JUMP", "25", "Y JUMP", "-10", "ANIMATION DELAY", "5");
        Set<Integer> xs = new HashSet<>(), ys = new HashSet<>();
        long end = System.currentTimeMillis() + 3000;
        // Runs until all 13 reachable x values and 9 y values are seen, or 3 s pass.
        while (System.currentTimeMillis() < end && (xs.size() < WIDTH / 5 || ys.size() < HEIGHT / 5)) {
            int x = applet.x, y = applet.y;
            // x = 25, 50, 75 wraps to 10, and so on; y = -10 to -40, then -50 wraps to -5.
            assertTrue("x " + x, x >= 0 && x < WIDTH && x % 5 == 0);
            assertTrue("y " + y, y <= 0 && y > -HEIGHT && y % 5 == 0);
            xs.add(x);
            ys.add(y);
            Thread.sleep(1);
        }
        assertEquals(WIDTH / 5, xs.size());
        assertEquals(HEIGHT / 5, ys.size());
    }

    @Test
    public void paintsTilesAtTheOffsetUnderTheCentredTopImage() throws Exception {
        // A long delay keeps the applet from moving before it is stopped.
        start(true, "ANIMATION DELAY", "100000");
        await(() -> applet.animating);
        stopAndAwaitEnd();
        // Set after stopping so no animation thread overwrites the offset before drawing.
        applet.x = -7;
        applet.y = 13;
        BufferedImage image = AppletHost.drawn(applet);
        for (int x = 0; x < WIDTH; x++)
            for (int y = 0; y < HEIGHT; y++) {
                // The top image lands at ((65 - 20) / 2, (45 - 10) / 2); the background is the applet-sized
                // tiling of the bottom image, repeated from the offset.
                boolean top = x >= 22 && x < 42 && y >= 17 && y < 27 && topIsOpaque(x - 22, y - 17);
                // floorMod keeps negative offsets in range: at (0, 0), floorMod(7, 65) % 10 = 7
                // and floorMod(-13, 45) % 6 = 2, so quarter 1, blue.
                int expected = top ? 0 : tileColour(Math.floorMod(x + 7, WIDTH) % TILE_WIDTH,
                                                    Math.floorMod(y - 13, HEIGHT) % TILE_HEIGHT);
                // The mask drops the alpha byte that getRGB returns.
                assertEquals("pixel " + x + "," + y, expected, image.getRGB(x, y) & 0xFFFFFF);
            }
    }
}
