/*
 * Checks the local score table and level saving, through the game's own methods and through key
 * presses. It covers entering a name after a game, sorting, parsing the stored score text,
 * wrapping text into lines, and keeping the unlocked level across a restart. Scores and names are
 * parallel arrays that Sorting reorders together, and restartGame parses the text that name entry
 * stores.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 14, entering a name and keeping the unlocked levels, and the rules they rest on. */
public class ScoresTest {

    /** A game ended with a score, then No on "Submit your score". */
    private static void endGameAndSayNo(int score) throws Exception {
        // End runs with the score set, and SOFT_RIGHT answers No to "Submit your score".
        Host.set("score", score);
        Host.call("End");
        Host.key(Host.SOFT_RIGHT);
    }

    @Test
    public void aNameEnteredAfterAGameGoesIntoTheTopFive() throws Exception {
        Host.startAtMenu();
        endGameAndSayNo(500);
        Host.showing("Enter Your Name");
        // OK with no name typed leaves Enter Your Name showing two frames later, so an empty name
        // is not taken.
        Host.command("OK");
        Host.ticks(2);
        Host.showing("Enter Your Name");
        Host.typeName("Ann");
        Host.command("OK");
        Host.waitFor(() -> Host.i("screen") == 2 && Host.current() == Host.get("intro"), "the menu");

        endGameAndSayNo(700);
        Host.showing("Enter Your Name");
        // Cancel drops the 700. After 300 is entered, the table reads 500, 300, so the cancelled
        // score was never stored.
        Host.command("Cancel");
        Host.waitFor(() -> Host.current() == Host.get("intro"), "the menu");
        endGameAndSayNo(300);
        Host.typeName("Bob");
        Host.command("OK");
        // Unused slots keep the placeholder names A, B and C.
        assertArrayEquals(new Object[] {"Ann", "Bob", "A", "B", "C"}, java.util.Arrays.copyOf((Object[]) Host.get("names"), 5));
        // The table holds six scores, and the free slots stay at 0.
        assertArrayEquals(new int[] {500, 300, 0, 0, 0, 0}, (int[]) Host.get("scores"));

        // a score that beats none of the five goes straight back to the menu
        endGameAndSayNo(0);
        Host.waitFor(() -> Host.i("screen") == 2 && Host.current() == Host.get("intro"), "the menu");

        // Record 1 of record store "OOO" must hold the same text as the game's store field.
        RecordStore store = RecordStore.openRecordStore("OOO", false);
        assertEquals("the record store keeps the list", Host.get("store"), new String(store.getRecord(1)));
        store.closeRecordStore();
    }

    @Test
    public void exitKeepsTheHighestUnlockedLevelForTheNextStart() throws Exception {
        Object game = Host.startAtMenu();
        // Exit through item 8 must save currlevel. The next start is a new midlet that reads 3
        // back.
        Host.set("currlevel", 3);
        Host.openMenuItem(8);
        Host.waitFor(() -> Host.midlet() != game, "the game closes");
        Host.start();
        assertNotSame(game, Host.midlet());
        assertEquals(3, Host.i("currlevel"));
    }

    @Test
    public void sortingKeepsEachNameWithItsScore() throws Exception {
        Host.startAtMenu();
        // For example, 300, 0, 500, 0, 100, 400 sorts to 500, 400, 300, 100, 0, 0, and the names
        // move with their scores. B keeps its place ahead of D in the tie at 0.
        Host.set("scores", new int[] {300, 0, 500, 0, 100, 400});
        Host.set("names", new String[] {"A", "B", "C", "D", "E", "F"});
        Host.call("Sorting");
        assertArrayEquals(new int[] {500, 400, 300, 100, 0, 0}, (int[]) Host.get("scores"));
        assertArrayEquals(new String[] {"C", "F", "A", "E", "B", "D"}, (String[]) Host.get("names"));
    }

    @Test
    public void restartGameReadsWhatEnternameStores() throws Exception {
        Host.startAtMenu();
        // Name and score alternate with one mark between each, and a different mark is used each
        // time. Each mark must split, giving Ann 12000 through Flo 0.
        Host.call("restartGame", "Ann@12000/Bob*9000~Cy^800(Di)70!Ed#6%Flo&0");
        assertArrayEquals(new String[] {"Ann", "Bob", "Cy", "Di", "Ed", "Flo"}, (String[]) Host.get("names"));
        assertArrayEquals(new int[] {12000, 9000, 800, 70, 6, 0}, (int[]) Host.get("scores"));
    }

    private static Vector<?> wrap(String text, int width) throws Exception {
        // readIntoBuffer fills the given vector with the wrapped lines of the text for that width
        // and returns it.
        return (Vector<?>) Host.call("readIntoBuffer", new Vector<Object>(), text, width);
    }

    @Test
    public void readIntoBufferWrapsWordsAndBreaksAtCarets() throws Exception {
        Host.startAtMenu();
        javax.microedition.lcdui.Font font = (javax.microedition.lcdui.Font) Host.get("fPS");
        Vector<?> lines = wrap((String) Host.element("texts", 0), 160);
        StringBuilder joined = new StringBuilder();
        for (Object line : lines) {
            // Wrapped at 160, each trimmed line must stay under 150 pixels in the game's fPS font.
            assertEquals("fits: " + line, true, font.stringWidth(line.toString().trim()) < 150);
            joined.append(line);
        }
        // Joining the lines must give the text back unchanged, so the spaces stay at the line
        // ends.
        assertEquals("no word is lost", Host.element("texts", 0), joined.toString());
        assertEquals(new Vector<Object>(java.util.Arrays.asList("Collect ", "for bonus spikes.")),
                wrap("Collect ^for bonus spikes.", 170));
        // Two carets in a row leave an empty line between A and B.
        assertEquals(new Vector<Object>(java.util.Arrays.asList("A ", "", "B")), wrap("A ^^B", 170));
    }
}
