/*
 * Calls the com.melrabex.j2me classes only through reflection, loading them by name from the
 * running MIDlet's class loader after target/test-classes has been added to it. This way the
 * library and its /lib resources share one loader, as they would in a MIDlet. create and call
 * invoke the first public constructor or method whose argument count and types fit. fits boxes
 * primitive parameter types, so Integer, Byte and Boolean arguments match int, byte and boolean.
 * The font cases draw into 176x220 mutable images and test single pixels for colour 0xFF0000. The
 * RMS cases write with one RmsDemo and read back with a fresh one. The sound cases follow
 * isPlaying and the players' states.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 15 to 18: the library com.melrabex.j2me as another MIDlet calls it. Its classes are loaded by the
 * host's MIDlet class loader, as a MIDlet's are, with the test data beside them.
 */
public class LibraryTest {

    /**
     * Set once before any case runs; every class named in create, and the MyVector lookup, is
     * resolved through it.
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void loadAsAMidletDoes() throws Exception {
        // Host.start makes sure a MIDlet, and so its class loader, exists. getMethod finds addURL
        // only if the loader's class makes it public; calling it appends target/test-classes to
        // the loader's path.
        Host.start();
        loader = Host.midlet().getClass().getClassLoader();
        Method addURL = loader.getClass().getMethod("addURL", java.net.URL.class);
        addURL.invoke(loader, new File("target/test-classes").toURI().toURL());
    }

    private static Object create(String type, Object... args) throws Exception {
        // forName with initialize true runs the class's static initialisers inside the MIDlet's
        // loader.
        for (Constructor<?> c : Class.forName(type, true, loader).getConstructors()) {
            if (fits(c, args)) {
                return c.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Public methods, inherited ones included, are searched, and the first that fits is
        // invoked. For example, the six- and eleven-argument drawString calls are told apart by
        // count alone.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && fits(m, args)) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean fits(Executable e, Object[] args) {
        Class<?>[] types = e.getParameterTypes();
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // MethodType.wrap turns a primitive such as int into Integer, so a boxed argument
            // passes isInstance. A null argument is accepted for any parameter type here.
            if (args[i] != null && !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    // ---- UserFont: 26 capitals and '.', each 5x7, one pixel apart, from a 168x7 image ----

    private static final int LEFT = 4, RIGHT = 8, HCENTER = 1, TOP = 16, BOTTOM = 32, VCENTER = 2;

    /**
     * 27 glyphs, A to Z and then '.', each 5 wide and 7 high. Glyph i sits at x 6i on row 0, so
     * '.' starts at x 156, within the 168-pixel image.
     */
    private static Object font() throws Exception {
        byte[] chars = new byte[27], widths = new byte[27], heights = new byte[27];
        int[] x = new int[27], y = new int[27];
        for (int i = 0; i < 27; i++) {
            chars[i] = (byte) (i < 26 ? 'A' + i : '.');
            widths[i] = 5;
            heights[i] = 7;
            x[i] = i * 6;
        }
        return create("com.melrabex.j2me.font.UserFont", "/lib/font.png", (byte) 7, (byte) 3, chars, widths, heights,
                x, y, (byte) 26, (byte) 1, 176, 220);
    }

    private static boolean inked(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Only the RGB bits are compared, so alpha is ignored and any other colour counts as
        // blank.
        return (pixel[0] & 0xFFFFFF) == 0xFF0000;
    }

    @Test
    public void userFontDrawsAlignedAndClippedStrings() throws Exception {
        Object font = font();
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        // "AB." is 18 pixels wide: centred on x 88 it runs from 79 to 96, centred on y 50 from 47 to 53
        call(font, "drawString", g, "AB.", 88, 50, HCENTER | VCENTER, true);
        assertTrue(inked(image, 79, 47) && inked(image, 95, 53));
        // The pixels just left, just above and just below stay blank, and so does x 84, which
        // falls in the one-pixel gap after A's columns 79 to 83.
        assertFalse(inked(image, 78, 50) || inked(image, 79, 46) || inked(image, 84, 50) || inked(image, 79, 54));
        // right and bottom: ends left of x 170, above y 200
        call(font, "drawString", g, "A", 170, 200, RIGHT | BOTTOM, true);
        // A letter takes 6 in width, so 170 - 6 = 164 is the left edge and 200 - 7 = 193 the top.
        // Column 169 and row 200 stay blank.
        assertTrue(inked(image, 164, 193) && inked(image, 168, 199));
        assertFalse(inked(image, 169, 199) || inked(image, 164, 200));
        // outside the visible area nothing is drawn, unless full screen
        call(font, "setVisibleArea", 0, 100, 176, 20);
        // The visible area covers y 100 to 119, so the A at y 90 is dropped. The A at 115 is cut
        // after row 119, leaving row 120 blank.
        call(font, "drawString", g, "A", 10, 90, LEFT | TOP, false);
        call(font, "drawString", g, "A", 10, 115, LEFT | TOP, false);
        assertFalse(inked(image, 10, 90));
        assertTrue(inked(image, 10, 115) && !inked(image, 10, 120));
        // the font has no small letters and no digits: they are left blank, not drawn with its capitals
        call(font, "drawString", g, "b1", 10, 150, LEFT | TOP, true);
        assertFalse(inked(image, 10, 150) || inked(image, 20, 150));
    }

    private static int[] lines(Object font, String text, int width) throws Exception {
        return (int[]) call(font, "alignString", call(font, "getCharIndexArray", text), width);
    }

    @Test
    public void alignStringBreaksAtSpacesAtCaretsAndInsideOverlongWords() throws Exception {
        Object font = font();
        // a letter takes 6 pixels, a space 4
        assertArrayEquals("spaces", new int[] {0, 4, 8}, lines(font, "ABC DEF GH", 30));
        // "ABCDEF" is 36 pixels, exactly the width, so it stays whole on the first line.
        assertArrayEquals("a word that just fits", new int[] {0, 7}, lines(font, "ABCDEF GHIJ", 36));
        // One '^' ends a line, and a second '^' right after it makes an empty line. In "AB^^CD"
        // the lines start at 0, 3 and 4.
        assertArrayEquals("^ and ^^", new int[] {0, 3, 4}, lines(font, "AB^^CD", 60));
        // The long word isn't moved to a line of its own; it fills the rest of line one, since "AB
        // CDEF" is 12 + 4 + 24 = 40. Then "GHIJKL" starts at 7, "MNOPQR" at 13 and "ST" at 20,
        // after the space at 19.
        assertArrayEquals("a long word", new int[] {0, 7, 13, 20}, lines(font, "AB CDEFGHIJKLMNOPQR ST", 40));

        // the vector of line starts gives back its last element, and its only one
        Constructor<?> vector = Class.forName("com.melrabex.j2me.font.MyVector", true, loader).getDeclaredConstructor();
        vector.setAccessible(true);
        Object starts = vector.newInstance();
        // setAccessible is needed even for these methods because the class is reached through
        // getDeclaredConstructor and may not be public.
        Method add = starts.getClass().getMethod("addElement", int.class), remove = starts.getClass().getMethod("removeLastElement");
        add.setAccessible(true);
        remove.setAccessible(true);
        add.invoke(starts, 7);
        add.invoke(starts, 9);
        assertEquals(9, remove.invoke(starts));
        assertEquals(7, remove.invoke(starts));
        // An empty vector answers -1 instead of throwing.
        assertEquals(-1, remove.invoke(starts));
    }

    @Test
    public void multiLineDrawStringDrawsTheAskedLines() throws Exception {
        Object font = font();
        byte[] text = (byte[]) call(font, "getCharIndexArray", "AB^CD^EFG");
        // At width 60, "AB^CD^EFG" breaks only at the carets, into three lines.
        int[] lines = (int[]) call(font, "alignString", text, 60);
        Image image = Image.createImage(176, 220);
        // lines 1 and 2, centred on x 88, 7 high and 3 apart, from y 20
        call(font, "drawString", image.getGraphics(), text, lines, 88, 20, 1, 2, HCENTER | TOP, true);
        // CD is 12 wide, so centred on 88 it runs from 82 to 93, with its last ink at 92. EFG is
        // 18 wide, from 79 to 96. The second line drawn starts 7 + 3 = 10 lower, at y 30.
        assertTrue("CD", inked(image, 82, 20) && inked(image, 92, 26) && !inked(image, 93, 20));
        assertTrue("EFG", inked(image, 79, 30) && inked(image, 95, 36) && !inked(image, 96, 36));
        assertFalse("AB is not drawn", inked(image, 82, 10) || inked(image, 82, 40));
    }

    // ---- RmsDemo ----

    private static Object rms(String store, String[] names, int[] scores) throws Exception {
        return create("com.melrabex.j2me.rms.RmsDemo", store, names, scores);
    }

    @Test
    public void rmsDemoKeepsLevelSoundAndScores() throws Exception {
        // Two RmsDemo objects on the same store name: the first writes, and the second starts with
        // empty arrays and has to get everything back from readRMS.
        Object saved = rms("lib-rms", new String[] {"A", "B", "C", "D", "E"}, new int[] {50, 40, 30, 20, 10});
        saved.getClass().getField("g_iGamelevel").setInt(saved, 4);
        saved.getClass().getField("g_bSoundOn").setBoolean(saved, true);
        call(saved, "writeRMS");

        Object read = rms("lib-rms", new String[5], new int[5]);
        call(read, "readRMS");
        assertEquals(4, read.getClass().getField("g_iGamelevel").getInt(read));
        assertTrue(read.getClass().getField("g_bSoundOn").getBoolean(read));
        assertArrayEquals(new String[] {"A", "B", "C", "D", "E"}, (String[]) Host.get(read, "g_strArrHighScoreName"));
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, (int[]) Host.get(read, "g_iArrHighScoreVal"));
    }

    @Test
    public void rmsDemoPlacesAndStoresANewHighScore() throws Exception {
        Object rms = rms("lib-scores", new String[] {"A", "B", "C", "D", "E"}, new int[] {50, 40, 30, 20, 10});
        // 35 ranks after 50 and 40, so its index is 2. 10 only ties the last score and gets -1, so
        // a tie doesn't enter the table.
        assertEquals(2, call(rms, "compareHighScore", 35));
        assertEquals(-1, call(rms, "compareHighScore", 10));
        // Storing 60 at index 0 shifts the rest down and drops E with 10. 25 then ranks at index 4
        // and replaces D with 20, giving the table read back below.
        call(rms, "storeHighScore", 0, 60, "Top");
        call(rms, "storeHighScore", call(rms, "compareHighScore", 25), 25, "Last");

        Object read = rms("lib-scores", new String[5], new int[5]);
        call(read, "readRMS");
        assertArrayEquals(new String[] {"Top", "A", "B", "C", "Last"}, (String[]) Host.get(read, "g_strArrHighScoreName"));
        assertArrayEquals(new int[] {60, 50, 40, 30, 25}, (int[]) Host.get(read, "g_iArrHighScoreVal"));
    }

    // ---- SoundPlayer and OttSoundPlayer ----

    private static void waitUntil(Object player, int index, boolean playing) throws Exception {
        // Polls isPlaying every 10 ms for up to 5 seconds and fails through assertTrue when the
        // time runs out.
        long end = System.currentTimeMillis() + 5000;
        while ((Boolean) call(player, "isPlaying", index) != playing) {
            assertTrue("isPlaying(" + index + ") becomes " + playing, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void soundPlayerPlaysStopsSetsVolumesReplacesAndRemoves() throws Exception {
        Object sounds = create("com.melrabex.j2me.sound.SoundPlayer", new String[] {"/lib/beep.wav", "/sounds/hoho.amr"},
                new String[] {"audio/x-wav", "audio/amr"});
        // The array is read once. The checks below see replacements and removals through it, so
        // SoundPlayer changes this same array rather than assigning a new one.
        Object[] players = (Object[]) Host.get(sounds, "players");
        call(sounds, "playSound", 0);
        assertTrue((Boolean) call(sounds, "isPlaying", 0));
        waitUntil(sounds, 0, false);

        // A second argument of -1 keeps the sound playing, as it still plays 700 ms later.
        call(sounds, "playSound", 0, -1);
        Thread.sleep(700);
        assertTrue("looped past its length", (Boolean) call(sounds, "isPlaying", 0));
        call(sounds, "playSound", 1);
        assertFalse("playing one stops the others", (Boolean) call(sounds, "isPlaying", 0));
        assertTrue((Boolean) call(sounds, "isPlaying", 1));
        call(sounds, "stopSound", 1);
        assertFalse((Boolean) call(sounds, "isPlaying", 1));

        call(sounds, "setVolume", 1, 30);
        // The level is read back from the player's own VolumeControl, not from SoundPlayer.
        assertEquals(30, ((VolumeControl) ((Player) players[1]).getControl("VolumeControl")).getLevel());
        Player old = (Player) players[1];
        call(sounds, "setSound", 1, "/sounds/jump.wav", "audio/x-wav");
        assertNotSame(old, players[1]);
        // setSound closes the player it replaces and leaves the new one PREFETCHED.
        assertEquals(Player.CLOSED, old.getState());
        assertEquals(Player.PREFETCHED, ((Player) players[1]).getState());
        call(sounds, "removeSound", 0);
        assertNull(players[0]);
    }

    @Test
    public void ottSoundPlayerPlaysTonesAndWavsStopsSetsGainAndRemoves() throws Exception {
        Object sounds = create("com.melrabex.j2me.sound.OttSoundPlayer", new String[] {"/lib/ring.ott", "/lib/beep.wav"},
                new String[] {"audio/ott", "audio/x-wav"});
        // The per-sound objects are of classes from the MIDlet loader, so getGain and getState are
        // reached with call rather than through casts.
        Object[] device = (Object[]) Host.get(sounds, "sounds");
        call(sounds, "playSound", 0);
        assertTrue((Boolean) call(sounds, "isPlaying", 0));
        call(sounds, "playSound", 1);
        assertFalse("playing one stops the others", (Boolean) call(sounds, "isPlaying", 0));
        assertTrue((Boolean) call(sounds, "isPlaying", 1));
        waitUntil(sounds, 1, false);

        call(sounds, "setVolume", 1, 50);
        // After a setVolume of 50 the device reports a gain of 127.
        assertEquals(127, call(device[1], "getGain"));
        call(sounds, "setSound", 1, "/lib/ring.ott", "audio/ott");
        call(sounds, "playSound", 1, 0);
        call(sounds, "stopSounds");
        assertFalse((Boolean) call(sounds, "isPlaying", 1));
        Object removed = device[0];
        call(sounds, "removeSound", 0);
        assertNull(device[0]);
        // The removed object was kept aside before removeSound nulled its slot, so it still
        // answers getState, here 3.
        assertEquals(3, call(removed, "getState"));
    }
}
