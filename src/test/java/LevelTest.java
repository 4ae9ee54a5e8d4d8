/*
 * Plays whole levels through Host, each case starting clean at the main menu and calling
 * Play.startLevel, then checks the MIDlet's fields after each step. Because every case starts with
 * empty record stores, no unlocked level or score carries over from an earlier case. Many cases
 * set fields such as force, throwerY, spikesLeft, timeLeft or currlevel by hand to reach a
 * situation quickly. They then drive it with FIRE and the softkeys, waiting on flags such as
 * imagescreated, levelover or gamecomplete.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Jobs 6 to 10: choosing a level, playing it, its rules, its endings, and the pause. */
public class LevelTest {

    /**
     * The y of each stuck spike; after Santa's first jump, santaY equals the first of them.
     */
    private static int[] spikes() {
        return (int[]) Host.get("spikeYs");
    }

    @Test
    public void onlyUnlockedLevelsCanBeChosenAndFireLoadsTheChosenOne() throws Exception {
        Host.startAtMenu();
        // With currlevel 2, only levels 1 and 2 can be chosen: two DOWNs from level 1 stop at 2,
        // and one UP goes back to 1.
        Host.set("currlevel", 2);
        Host.openMenuItem(1);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas"), "the level select");
        Host.key(Host.DOWN);
        Host.key(Host.DOWN);
        assertEquals("level 3 is locked", 2, Host.i("level"));
        Host.key(Host.UP);
        assertEquals(1, Host.i("level"));
        // SOFT_RIGHT on the level select goes back to the intro Displayable at screen 2 without
        // loading a level.
        Host.key(Host.SOFT_RIGHT);
        Host.waitFor(() -> Host.current() == Host.get("intro") && Host.i("screen") == 2, "the menu");

        Host.openMenuItem(1);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas"), "the level select");
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.is("imagescreated"), "the level's images");
        // The level is checked two ticks after its images are ready, not right when they appear.
        Host.ticks(2);
        assertEquals(2, Host.i("level"));
        assertTrue(Host.is("levelstart"));
        assertTrue(((Vector<?>) Host.get("vecleveltext")).elementAt(0).toString().startsWith("There seem"));
    }

    @Test
    public void santaClimbsTheSpikesToTheTopAndTheNextLevelIsUnlocked() throws Exception {
        Host.startAtMenu();
        Play.startLevel(1);
        // the elf sags low on the trampoline: a first spike thrown from there is too low to stick, and is wasted
        Host.set("force", 1);
        Host.set("throwerY", 150);
        Host.waitFor(() -> !Host.is("panning") && Host.i("throwerY") >= 150, "the elf low");
        Host.key(Host.FIRE);
        // spikesLeft falls from 15 to 14 while spikeCount stays 0, so the spike is spent without
        // sticking.
        Host.waitFor(() -> Host.i("spikesLeft") == 14, "the wasted spike");
        assertEquals(0, Host.i("spikeCount"));
        // force is raised to 9 before the throws meant to stick.
        Host.set("force", 9);
        Play.throwBetween(100, 130);
        Host.waitFor(() -> !Host.is("jump"), "Santa's first jump");
        assertEquals("Santa is on the spike", spikes()[0], Host.i("santaY"));
        Play.climbToTop();

        // Read once Santa is at the top. The level's score is 1000 per spike left, so 9 spikes
        // left give 9000.
        int left = Host.i("spikesLeft");
        Host.waitFor(() -> Host.i("popTicks") > 101, "the level's message");
        assertEquals(1000 * left, Host.i("score"));
        assertEquals("no clock on level 1", 40, Host.i("timeLeft"));
        // The first FIRE moves from the message to the score and the second starts level 2. It
        // also unlocks level 2 in currlevel and puts Santa back at y 162 with 15 spikes.
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.is("levelover"), "the score");
        Host.key(Host.FIRE);
        assertEquals(2, Host.i("level"));
        assertEquals(2, Host.i("currlevel"));
        assertTrue(Host.is("levelstart"));
        assertEquals(162, Host.i("santaY"));
        assertEquals(15, Host.i("spikesLeft"));
    }

    @Test
    public void fireHeldWithTheElfInTheAirTakesAimAndItsReleaseThrows() throws Exception {
        Host.startAtMenu();
        Play.startLevel(1);
        // fireWhen presses FIRE once the elf is panning with fallTicks under 8. FIRE is still down
        // afterwards: keyHeld is true three ticks later, and the release below is what throws.
        Play.fireWhen(() -> Host.is("panning") && Host.i("fallTicks") < 8, false, 5000);
        Host.ticks(3);
        assertTrue("aiming", Host.is("keyHeld"));
        Host.release(Host.FIRE);
        Host.waitFor(() -> Host.i("spikesLeft") == 14, "the throw");

        // on the trampoline FIRE takes no aim, and letting it go throws nothing
        Play.fireWhen(() -> !Host.is("panning") && Host.i("fallTicks") == 0, false, 5000);
        Host.ticks(2);
        assertFalse(Host.is("keyHeld"));
        Host.release(Host.FIRE);
        // Eight ticks leave room for a throw to register; spikesLeft still reads 14, so none
        // happened.
        Host.ticks(8);
        assertEquals(14, Host.i("spikesLeft"));
    }

    @Test
    public void anOpenWindowWastesASpikeAndSaysSo() throws Exception {
        Host.startAtMenu();
        Play.startLevel(2);
        // The first throw sticks a spike. The second throwBetween call, from -15 to 11, meets the
        // open window on level 2: pop shows, spikesLeft falls to 13 and spikeCount stays where it
        // was.
        Play.throwBetween(100, 130);
        int stuck = Host.i("spikeCount");
        Play.throwBetween(-15, 11);
        assertTrue(Host.is("pop"));
        assertEquals(13, Host.i("spikesLeft"));
        assertEquals("the spike didn't stick", stuck, Host.i("spikeCount"));
    }

    @Test
    public void bonusSpikesOnLevel3() throws Exception {
        Host.startAtMenu();
        Play.startLevel(3);
        Play.throwBetween(100, 130);
        // Climbs until force reaches 17, then retries the -122 to -108 throw, climbing after each
        // miss. left is refreshed after every climb, so it holds the count from just before the
        // throw that succeeds.
        while (Host.i("force") < 17) {
            Play.climb();
        }
        int left = Host.i("spikesLeft");
        while (!Play.throwBetween(-122, -108, 4000)) {
            Play.climb();
            left = Host.i("spikesLeft");
        }
        // One spike spent plus 7 bonus spikes: 10 left before the throw give 16 after it.
        assertEquals(left - 1 + 7, Host.i("spikesLeft"));
        assertEquals(7, Host.i("extraSpikes"));
        assertTrue(Host.is("bonusspike"));
    }

    @Test
    public void theClockRunsOnLevel4AndBonusTimeAddsTwentySeconds() throws Exception {
        Host.startAtMenu();
        Play.startLevel(4);
        // The check below counts 20 ticks to a second; by that count, 42 ticks take the clock down
        // by at least 2.
        Host.ticks(42);
        assertTrue("the clock runs", Host.i("timeLeft") <= 38);
        Play.throwBetween(100, 130);
        while (Host.i("force") < 17) {
            Play.climb();
        }
        int time = Host.i("timeLeft"), tick = Host.i("tick");
        while (!Play.throwBetween(-152, -138, 4000)) {
            Play.climb();
            time = Host.i("timeLeft");
            tick = Host.i("tick");
        }
        assertTrue(Host.is("bonustime"));
        // ticked covers the seconds the clock ran during the last throw. For example, 45 ticks
        // give 45/20+1 = 3, so timeLeft must be at least time + 17.
        int ticked = (Host.i("tick") - tick) / 20 + 1;
        assertTrue("20 seconds more", Host.i("timeLeft") >= time + 20 - ticked);
    }

    /** FIRE twice after the ending's message leaves the level for the "Submit your score" screen. */
    private static void leaveForSubmitScreen(String message) throws Exception {
        // Checks the first line of vecGameOver against the expected message. One FIRE sets
        // gameover, and a second leads to screen 14 on the intro Displayable.
        Host.waitFor(() -> Host.is("gamecomplete"), "the ending");
        assertTrue(((Vector<?>) Host.get("vecGameOver")).elementAt(0).toString().startsWith(message));
        Host.key(Host.FIRE);
        assertTrue(Host.is("gameover"));
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.i("screen") == 14 && Host.current() == Host.get("intro"), "Submit your score");
    }

    @Test
    public void runningOutOfSpikesEndsTheGame() throws Exception {
        Host.startAtMenu();
        Play.startLevel(1);
        // With one spike left, the first throw uses the last one, and the game ends.
        Host.set("spikesLeft", 1);
        Play.throwBetween(100, 130);
        leaveForSubmitScreen("You ran out of spikes!");
    }

    @Test
    public void runningOutOfTimeEndsTheGame() throws Exception {
        Host.startAtMenu();
        Play.startLevel(5);
        // With timeLeft at 1 the clock runs out at once. spikesLeft stays 15 because nothing was
        // thrown.
        Host.set("timeLeft", 1);
        leaveForSubmitScreen("Time's up!");
        assertEquals(15, Host.i("spikesLeft"));
    }

    @Test
    public void finishingLevel5MakesYouTheChiefElf() throws Exception {
        Host.startAtMenu();
        Play.startLevel(5);
        Play.climbToTop();
        leaveForSubmitScreen("Amazing!");
        // The final score is 1000 per spike left plus 100 per second left; for example, 8 spikes
        // and 25 seconds give 10500.
        assertEquals(1000 * Host.i("spikesLeft") + 100 * Host.i("timeLeft"), Host.i("score"));
    }

    @Test
    public void pauseAndThePauseMenu() throws Exception {
        Host.startAtMenu();
        Play.startLevel(1);
        Play.throwBetween(100, 130);
        int santaY = Host.i("santaY");
        Host.key(Host.SOFT_RIGHT);
        // SOFT_RIGHT toggles checkPause. While it is set, the elf's height relative to bgy must
        // not change over five ticks.
        assertTrue(Host.is("checkPause"));
        int elf = Host.i("throwerY"), bgy = Host.i("bgy");
        Host.ticks(5);
        assertEquals("the elf stands still", elf - bgy, Host.i("throwerY") - Host.i("bgy"));
        Host.key(Host.SOFT_RIGHT);
        assertFalse(Host.is("checkPause"));

        // Continue: the level goes on where it was
        Host.key(Host.SOFT_LEFT);
        // SOFT_LEFT opens the pause menu at screen 9. FIRE on its first item returns to the level
        // with santaY as it was before the pause.
        Host.waitFor(() -> Host.i("screen") == 9 && Host.current() == Host.get("intro"), "the pause menu");
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas") && Host.is("imagescreated"), "the level again");
        assertEquals(santaY, Host.i("santaY"));

        // Main Menu: the first item continues the game
        Host.key(Host.SOFT_LEFT);
        Host.waitFor(() -> Host.i("screen") == 9, "the pause menu");
        Host.openMenuItem(3);
        Host.waitFor(() -> Host.i("screen") == 2, "the main menu");
        Host.ticks(2);
        // assertSame checks that both arrays hold the very same Image object, not just equal ones.
        assertSame(Host.element("subimages", 0), Host.element("images", 0));
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.is("imagescreated"), "the level again");
        assertEquals(santaY, Host.i("santaY"));

        // New Game: level 1 from the start, through the level select
        Host.key(Host.SOFT_LEFT);
        Host.waitFor(() -> Host.i("screen") == 9, "the pause menu");
        Host.openMenuItem(2);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas") && Host.is("chooseLevel"), "the level select");
        // New Game resets santaY to 162 and goes through chooseLevel; FIRE there then loads level
        // 1.
        assertEquals(162, Host.i("santaY"));
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.is("imagescreated"), "level 1");

        // Exit
        Object game = Host.midlet();
        Host.key(Host.SOFT_LEFT);
        Host.waitFor(() -> Host.i("screen") == 9, "the pause menu");
        Host.openMenuItem(4);
        // The Exit item counts as done once the host's current MIDlet is no longer the one
        // captured before the menu was opened.
        Host.waitFor(() -> Host.midlet() != game, "the game closes");
        assertNotSame(game, Host.midlet());
    }
}
