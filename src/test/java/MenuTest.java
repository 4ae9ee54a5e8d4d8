/*
 * Drives the game from its main menu with key presses and checks its state after each: the menu
 * marker, the screen each item opens, paging on the text screens and the sound screen's volume
 * steps. Every test begins with Host.startAtMenu. Where a screen change is expected, the test
 * polls with Host.waitFor. Values a key sets are asserted straight after the key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** Jobs 2, 3 and 4: the main menu, the text screens and the sound screen. */
public class MenuTest {

    /**
     * The menu index runs from 1 to 8 and wraps at both ends. UP from item 1 lands on 8, and DOWN
     * from 8 comes back to 1.
     */
    @Test
    public void theMarkerWrapsRoundTheEightItemsAndFireOpensEach() throws Exception {
        Host.startAtMenu();
        Host.key(Host.UP);
        assertEquals(8, Host.i("menuIndex"));
        Host.key(Host.DOWN);
        assertEquals(1, Host.i("menuIndex"));

        // Story, Controls, Sound, Top Score, Hall of Fame, About, each left with Back
        int[] screens = {3, 4, 35, 5, 6, 7};
        for (int item = 2; item <= 7; item++) {
            // Items 2 to 7 map to screens[item - 2], so item 4, Sound, expects screen 35 and item
            // 7, About, expects 7.
            int screen = screens[item - 2];
            Host.openMenuItem(item);
            Host.waitFor(() -> Host.i("screen") == screen, "menu item " + item);
            // SOFT_RIGHT is Back on each of these screens, and it must always return to screen 2,
            // the menu.
            Host.key(Host.SOFT_RIGHT);
            assertEquals(2, Host.i("screen"));
        }
        // Item 1 opens no numbered screen here. The display switches to gameCanvas with
        // chooseLevel set.
        Host.openMenuItem(1);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas"), "the level select");
        assertTrue(Host.is("chooseLevel"));
    }

    @Test
    public void textScreensPageUpAndDownAndGoBack() throws Exception {
        Host.startAtMenu();
        Host.openMenuItem(2);
        Host.waitFor(() -> Host.i("screen") == 3, "the story");
        Host.ticks(2);
        // Game2play holds the story's lines, eight to a page. For example, 20 lines give (20 - 1)
        // / 8 = 2, so the pages run from 0 to 2.
        int lastPage = (((Vector<?>) Host.get("Game2play")).size() - 1) / 8;
        assertTrue("the story is longer than a page", lastPage >= 1);
        // This presses DOWN once more than there are pages, to show that gameScroll stops at
        // lastPage rather than running past it.
        for (int page = 1; page <= lastPage + 1; page++) {
            Host.key(Host.DOWN);
        }
        assertEquals("paging stops at the last page", lastPage, Host.i("gameScroll"));
        Host.key(Host.UP);
        assertEquals(lastPage - 1, Host.i("gameScroll"));
        Host.key(Host.SOFT_RIGHT);
        assertEquals(2, Host.i("screen"));

        // About has ten lines a page
        Host.openMenuItem(7);
        Host.waitFor(() -> Host.i("screen") == 7, "about");
        Host.ticks(2);
        // About pages ten lines at a time, unlike the story's eight.
        assertEquals(10, Host.i("linesperpage"));
        Host.key(Host.DOWN);
        assertEquals(1, Host.i("aboutScroll"));
        // Two UPs from page 1 leave aboutScroll at 0, so scrolling up stops at the first page.
        Host.key(Host.UP);
        Host.key(Host.UP);
        assertEquals(0, Host.i("aboutScroll"));
    }

    /**
     * Reads the VolumeControl level of the player at that index in snd.
     */
    private static int volume(int player) {
        return ((VolumeControl) ((Player) Host.element("snd", player)).getControl("VolumeControl")).getLevel();
    }

    @Test
    public void leftAndRightSetEveryPlayersVolumeAndTurnSoundOffAndOn() throws Exception {
        Host.startAtMenu();
        Host.openMenuItem(4);
        Host.waitFor(() -> Host.i("screen") == 35, "the sound screen");
        // One LEFT gives 40, and each of the four players in snd takes the same level.
        Host.key(Host.LEFT);
        assertEquals(40, Host.i("volumeLevel"));
        for (int i = 0; i < 4; i++) {
            assertEquals(40, volume(i));
        }
        // In steps of 10, the level goes 40, 30, 20, 10, 0. The fifth LEFT checks that it stays at
        // 0, where sound turns off.
        for (int i = 0; i < 5; i++) {
            Host.key(Host.LEFT);
        }
        assertEquals(0, Host.i("volumeLevel"));
        assertFalse(Host.is("sound"));
        Host.ticks(2);
        // Two frames let the menu redraw, after which images[3] is the soundoff image.
        assertSame("the menu item says Sound off", Host.get("soundoff"), Host.element("images", 3));

        // RIGHT from 0 raises the level to 10 and turns sound back on.
        Host.key(Host.RIGHT);
        assertEquals(10, volume(3));
        assertTrue(Host.is("sound"));
        Host.ticks(2);
        assertSame(Host.get("soundon"), Host.element("images", 3));
        Host.key(Host.SOFT_RIGHT);
        assertEquals(2, Host.i("screen"));
    }
}
