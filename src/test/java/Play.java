import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

/**
 * Plays a level as a player does: watches the elf bounce and taps FIRE when the spike it throws will
 * stick where Santa can reach it. The elf's flight is foreseen from what the player sees of it, frame
 * by frame as the game moves it.
 */
final class Play {

    private Play() {
    }

    /** From the main menu: Start2Play, choose the level, FIRE, wait for the loading, FIRE past its text. */
    static void startLevel(int level) throws Exception {
        Host.openMenuItem(1);
        Host.waitFor(() -> Host.current() == Host.get("gameCanvas") && Host.current().isShown(), "the level select");
        // This unlocks the level so that DOWN can select it. Math.max keeps any higher level
        // already unlocked.
        Host.set("currlevel", Math.max(level, Host.i("currlevel")));
        while (Host.i("level") < level) {
            Host.key(Host.DOWN);
        }
        Host.key(Host.FIRE);
        Host.waitFor(() -> Host.is("imagescreated"), "the level's images");
        Host.ticks(2);
        Host.press(Host.FIRE);
        Host.ticks(2);
        Host.release(Host.FIRE);
        Host.waitFor(() -> !Host.is("levelstart"), "the level starts");
    }

    /** Where a spike thrown now sticks: where the elf will be four frames on, as the game moves it. */
    static int landing() {
        // This works on copies and only reads the game. A change to the game's motion must be
        // copied here, or the prediction drifts.
        int throwerY = Host.i("throwerY"), bgy = Host.i("bgy"), fallTicks = Host.i("fallTicks");
        int force = Host.i("force");
        boolean panning = Host.is("panning");
        for (int frame = 0; frame < 4; frame++) {
            fallTicks++;
            // Integer division truncates toward zero. With force 10 and fallTicks 1, (-1000 + 90)
            // / 50 = -18, so the elf rises 18.
            int velY = (-force * 100 + 90 * fallTicks) / 50;
            if (!panning) {
                throwerY += velY;
                // At 90 or above, the background pans instead of the elf moving, and bgy grows
                // while the elf still rises.
                if (throwerY <= 90) {
                    panning = true;
                } else if (throwerY >= 120) {
                    // At 120 or below the bounce restarts, and the next frame takes fallTicks 1.
                    fallTicks = 0;
                }
            } else {
                bgy -= velY;
                if (bgy <= 0) {
                    bgy = 0;
                    panning = false;
                }
            }
        }
        // This is the elf's height on the building: the screen position less the pan.
        return throwerY - bgy;
    }

    /** Taps FIRE when the spike will stick between high and low (both inclusive); returns once it has stuck. */
    static void throwBetween(int high, int low) throws Exception {
        if (!throwBetween(high, low, 20000)) {
            throw new AssertionError("the elf never came between " + high + " and " + low);
        }
    }

    /** The same, giving up after so many milliseconds: the elf's bounce may jump over a narrow band. */
    static boolean throwBetween(int high, int low, long ms) throws Exception {
        BooleanSupplier inBand = () -> {
            int at = landing();
            // A spike already in flight blocks another throw.
            return !Host.is("spikeThrown") && at >= high && at <= low;
        };
        if (!fireWhen(inBand, true, ms)) {
            return false;
        }
        Host.waitFor(() -> !Host.is("spikeThrown"), "the spike sticks");
        return true;
    }

    /**
     * Presses FIRE, and releases it if asked, as soon as a frame ends with the game in the given state.
     * The keys go to the canvas on the host's event thread between two frames, as the host delivers them.
     */
    static boolean fireWhen(BooleanSupplier state, boolean release, long ms) throws Exception {
        Object canvas = Host.get("gameCanvas");
        Method pressed = canvas.getClass().getMethod("keyPressed", int.class);
        Method released = canvas.getClass().getMethod("keyReleased", int.class);
        // done is set on the event thread and read here, hence the AtomicBoolean.
        AtomicBoolean done = new AtomicBoolean();
        long end = System.currentTimeMillis() + ms;
        while (!done.get()) {
            // The time limit is checked only between frames, so a call can run up to a frame past
            // ms.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Host.ticks(1);
            // The check and the key press run in one queued call, so no frame can pass between
            // seeing the state and pressing FIRE.
            Display.getDisplay(Host.midlet()).callSerially(() -> {
                if (state.getAsBoolean()) {
                    try {
                        pressed.invoke(canvas, Host.FIRE);
                        if (release) {
                            released.invoke(canvas, Host.FIRE);
                        }
                    } catch (ReflectiveOperationException e) {
                        // Runnable cannot throw checked exceptions, so reflection errors are
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                    done.set(true);
                }
            });
            Host.sync();
        }
        return true;
    }

    /** Where a spike is lost on this level: the open windows, and above the roof. */
    private static boolean lost(int level, int y) {
        // Bands are in landing()'s coordinates and inclusive, and higher levels add bands. The
        // roof limit moves from -227 to -362 after level 2.
        return y >= -185 && y <= -159
                || level >= 2 && (y >= -75 && y <= -49 || y >= -15 && y <= 11)
                || level >= 3 && y >= -297 && y <= -271
                || level >= 4 && y >= 45 && y <= 72
                || level == 5 && y >= -125 && y <= -98
                || y <= (level <= 2 ? -227 : -362);
    }

    /** The widest band from high down to at most low where a spike is not lost. */
    private static int[] clear(int level, int high, int low) {
        // y grows downward, so high moves down past lost heights. If that carries it below low,
        // the band returned is {high, high}, outside the range asked for.
        while (lost(level, high)) {
            high++;
        }
        int end = high;
        while (end < low && !lost(level, end + 1)) {
            end++;
        }
        return new int[] {high, end};
    }

    /** Throws a spike that Santa can reach, clear of the windows, and waits for his jump. */
    static void climb() throws Exception {
        int level = Host.i("level"), santaY = Host.i("santaY");
        // With santaY 100 the band starts as 45 to 80 before the windows trim it. After 6 s it
        // widens to 43 to 99 with no time limit.
        int[] band = clear(level, santaY - 55, santaY - 20);
        if (!throwBetween(band[0], band[1], 6000)) {
            band = clear(level, santaY - 57, santaY - 1);
            throwBetween(band[0], band[1]);
        }
        Host.waitFor(() -> !Host.is("jump"), "Santa lands");
    }

    /** Climbs from spike to spike until Santa is on the roof. */
    static void climbToTop() throws Exception {
        // The first spike is thrown only if Santa has not started jumping.
        if (!Host.is("startjump")) {
            throwBetween(100, 130);
        }
        while (!Host.is("over")) {
            climb();
        }
    }
}
