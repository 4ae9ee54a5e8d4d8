/*
 * Checks the start-up as the host runs it. The splash logo must cycle through its frames, and once
 * the splash ends every image field must be filled and every sound player prefetched. It also
 * checks that the logo sprite draws where it is placed, that FIRE on the intro opens the menu, and
 * that a saved top score survives a restart. Every test begins with Host.startClean.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1, the start, and job 5, Top Score, as the host runs them. */
public class StartTest {

    /**
     * Image fields that must be non-null once the splash ends. Those that are arrays must have no
     * null element either.
     */
    private static final String[] IMAGES = {"text1", "text2", "text3", "text4", "ho", "sound2", "digitalimage",
        "g_imgLoad", "r1", "base", "tree", "santa01", "santa02", "imgintro", "menubg", "sb1", "tb1", "selectlevel",
        "building", "playagain", "playagain1", "au", "ad", "al", "ar", "imgLock", "spike", "soundoff", "soundon",
        "soundoff1", "soundon1", "images", "subimages", "images1", "subimages1", "joystick"};

    @Test
    public void splashAnimatesTheLogoThenTheIntroAndFireOpensTheMenu() throws Exception {
        Host.startClean();
        Object logo = Host.get("spriteLogo");
        List<Integer> frames = new ArrayList<>();
        // Polls every 5 ms while screen is 0 and records each change of the logo's frame. This
        // shows frames 0 to 3 appearing and 0 following the first 3.
        while (Host.i("screen") == 0) {
            int frame = ((Number) Host.get(logo, "frame")).intValue();
            if (frames.isEmpty() || frames.get(frames.size() - 1) != frame) {
                frames.add(frame);
            }
            Thread.sleep(5);
        }
        assertTrue("frames advance: " + frames, frames.containsAll(java.util.Arrays.asList(0, 1, 2, 3)));
        int wrap = frames.indexOf(3);
        assertEquals("the animation loops: " + frames, 0, (int) frames.get(wrap + 1));

        for (String name : IMAGES) {
            Object image = Host.get(name);
            assertNotNull(name, image);
            for (int i = 0; image.getClass().isArray() && i < Array.getLength(image); i++) {
                assertNotNull(name + "[" + i + "]", Array.get(image, i));
            }
        }
        // Each of the four players in snd must be PREFETCHED by the time the splash ends.
        for (int i = 0; i < 4; i++) {
            assertEquals("player " + i, Player.PREFETCHED, ((Player) Host.element("snd", i)).getState());
        }

        // FIRE only counts once introPhase has reached 5.
        Host.waitFor(() -> Host.i("introPhase") == 5, "the intro screen");
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.i("screen") == 2, "the main menu");
    }

    @Test
    public void theLogoSpriteIsDrawnWhereItIsPlaced() throws Exception {
        Host.startClean();
        Object logo = Host.get("spriteLogo");
        // Paints the sprite directly through its private paint method onto a 176 by 220 image, so
        // no other drawing interferes.
        Image screen = Image.createImage(176, 220);
        Method paint = logo.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(logo, screen.getGraphics());
        int x = ((Number) Host.get(logo, "posX")).intValue();
        int y = ((Number) Host.get(logo, "posY")).intValue();
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y - 1, 1, 1);
        // The logo's colour appears one pixel above posY but not one below. This means the sprite
        // is drawn ending at its position, not starting there.
        assertEquals("the logo's colour just above its position", 0xC8102E, pixel[0] & 0xFFFFFF);
        screen.getRGB(pixel, 0, 1, x, y + 1, 1, 1);
        assertNotEquals("nothing below it", 0xC8102E, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void aSavedTopScoreIsThereAfterANewStart() throws Exception {
        Host.startClean();
        // A score of 3000 is ended with No and entered as Ann. The fresh start must then show Ann
        // with 3000 in the first slot.
        Host.set("score", 3000);
        Host.call("End");
        Host.key(Host.SOFT_RIGHT);
        Host.showing("Enter Your Name");
        Host.typeName("Ann");
        Host.command("OK");

        Host.start();
        assertEquals("Ann", Host.element("names", 0));
        assertEquals(3000, Host.element("scores", 0));
    }
}
