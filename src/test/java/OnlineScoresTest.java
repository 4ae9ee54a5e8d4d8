/*
 * Runs score submission after a game, and the online Hall of Fame, against hof.ScoreServer on a
 * loopback port. The JVM's HTTP proxy properties point at that port, so the game's requests land
 * there. One test submits two scores and reads them back in score order. The other starts with
 * nothing listening, checks the Connection Error alert and the Connection Failed form, then starts
 * a server on the same port and retries with Try Again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import hof.ScoreServer;
import org.junit.After;
import org.junit.Test;

/** Jobs 12 and 13: the score sent after a game, and the online Hall of Fame, against the score server stand-in. */
public class OnlineScoresTest {

    /**
     * Stays null in a test that starts no server, which is why stopServer checks it.
     */
    private ScoreServer server;

    /**
     * Stops the server after each test, so neither its port nor its stored entries carry over to
     * the next test.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * These are the standard proxy properties of Java's HTTP client, so every request the game
     * makes goes to this local port.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Binds port 0 to get a free port, then closes the socket. Nothing listens there until the
     * second test starts a ScoreServer on that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** After a game: Yes on "Submit your score", a name, OK, then OK on the Submit Points form. */
    private static void submit(String name, int score) throws Exception {
        Host.set("score", score);
        Host.call("End");
        Host.key(Host.SOFT_LEFT);
        Host.showing("Enter Your Name");
        // A name typed with a space comes back in the list with an underscore: "Ann Lee" is listed
        // as Ann_Lee.
        Host.typeName(name);
        Host.command("OK");
        Host.showing("Submit Points");
        Host.command("OK");
    }

    private static void openHallOfFame() throws Exception {
        Host.openMenuItem(6);
        Host.waitFor(() -> Host.i("screen") == 6, "the Hall of Fame notice");
        Host.key(Host.SOFT_LEFT);
    }

    @Test
    public void submittedScoresAreListedInScoreOrder() throws Exception {
        server = new ScoreServer(0);
        proxy(server.getPort());
        Host.startAtMenu();
        submit("Ann Lee", 3000);
        Host.waitFor(() -> Host.i("screen") == 2, "back to the menu");
        submit("Bob", 5000);
        Host.waitFor(() -> Host.i("screen") == 2, "back to the menu");

        openHallOfFame();
        // formatScore lists the rows from the timer thread and sets cnt to 0 once done
        Host.waitFor(() -> Host.get(Host.get("shwScr"), "cnt").equals(0), "the online scores");
        // Each row is "n. name - score" followed by "\n|". Bob's 5000 comes first even though it
        // was submitted second.
        assertEquals("Top 10 scores\n|1. Bob - 5000\n|2. Ann_Lee - 3000\n|", Host.formText());
        Host.command("Back");
        assertEquals(2, Host.i("screen"));
    }

    @Test
    public void withNoServerTheFormsSayConnectionFailedAndTryAgainReachesItLater() throws Exception {
        int port = freePort();
        proxy(port);
        Host.startAtMenu();

        openHallOfFame();
        // The Hall of Fame shows the Connection Error alert while screen stays at 2, the menu.
        Host.waitFor(() -> Host.current() instanceof Alert, "the Connection Error alert");
        assertEquals("Connection Error", Host.current().getTitle());
        assertEquals(2, Host.i("screen"));
        Host.waitFor(() -> !(Host.current() instanceof Alert), "the alert to go");
        // Once the alert has gone, five frames later the display is back on intro.
        Host.ticks(5);
        assertSame(Host.get("intro"), Host.current());
        assertEquals(2, Host.i("screen"));

        submit("Cy", 1200);
        Host.waitFor(() -> Host.formText().contains("Connection Failed"), "the failure");
        assertTrue(Host.hasCommand("Try Again"));
        // The proxy properties already point at this port, so Try Again reaches the new server
        // without further setup.
        server = new ScoreServer(port);
        Host.command("Try Again");
        Host.waitFor(() -> Host.i("screen") == 2, "back to the menu");

        openHallOfFame();
        Host.waitFor(() -> Host.get(Host.get("shwScr"), "cnt").equals(0), "the online scores");
        // Only Cy is listed, because this server started empty and the earlier failed attempt
        // stored nothing.
        assertEquals("Top 10 scores\n|1. Cy - 1200\n|", Host.formText());
    }
}
