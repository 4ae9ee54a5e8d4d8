/*
 * Drives one game MIDlet inside a headless MicroEmulator that every caller shares. The first start
 * boots the emulator through Headless.main and remembers the MIDlet's class in midletClass; later
 * starts destroy the running game and start the same class again through the host's own
 * startMidlet. Keys and commands go to the host's display access, and each is followed by sync, so
 * state is read only after the event thread has handled the input. The MIDlet's fields and methods
 * are read, written and invoked by reflection through findField, which also searches superclasses.
 * waitFor and ticks poll with a 15-second limit and fail with an AssertionError when it runs out.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game headless in MicroEmulator, as the host starts it, and plays it as a player would:
 * keys and commands go through the host's display. The MIDlet's classes live in the host's MIDlet
 * class loader, so its fields are reached by reflection.
 */
final class Host {

    static final String MIDLET = "Santa_Rooftop_Climber_176x220";
    /**
     * Key codes passed unchanged to the display's keyPressed and keyReleased.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Null until the first start. After that it tells start that the emulator already runs, lets
     * it recognise a running game MIDlet, and is the class that later starts construct again.
     */
    private static Class<?> midletClass;

    private Host() {
    }

    /** A new start of the MIDlet: the host destroys the running one, then constructs and starts another. */
    static MIDlet start() throws Exception {
        return start(false);
    }

    /** A new start with empty record stores, as on a new phone. */
    static MIDlet startClean() throws Exception {
        return start(true);
    }

    /**
     * Synchronized, so two callers can't both find midletClass null and boot the emulator twice.
     */
    private static synchronized MIDlet start(boolean clean) throws Exception {
        if (midletClass == null) {
            // The MIDlet is then fetched from MIDletBridge only to learn its class, which was
            // loaded by the host's MIDlet class loader and not by the caller's.
            Headless.main(new String[] {"--quiet", "--classpath", "target/classes", MIDLET});
            midletClass = midlet().getClass();
        } else {
            MIDletAccess previous = MIDletBridge.getMIDletAccess();
            // Only a running MIDlet of the game's class is stopped; any other current MIDlet is
            // left as it is.
            if (previous.midlet.getClass() == midletClass) {
                // no frame of the old game is left to paint once its players are closed
                ((java.util.Timer) get("timer")).cancel();
                // The sync after cancelling the timer lets the event thread finish work already
                // queued before destroyApp runs.
                sync();
                previous.destroyApp(true);
            }
            if (clean) {
                // The stores are deleted after the old MIDlet is destroyed and before the new one
                // is constructed, so the new game starts with no stored data.
                MIDletBridge.getRecordStoreManager().deleteStores();
            }
            // Common.instance and startMidlet are reached through setAccessible. The class kept
            // from the first start is passed, so every restart builds the MIDlet from the same
            // class loader.
            Object common = field(Class.forName("org.microemu.app.Common"), null, "instance");
            Method startMidlet = common.getClass().getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
            startMidlet.setAccessible(true);
            startMidlet.invoke(common, midletClass, null);
        }
        // Both paths return only once the new MIDlet has set a current Displayable, so callers can
        // send keys at once.
        waitFor(() -> current() != null, "the MIDlet shows its canvas");
        return midlet();
    }

    /** A clean start, past the splash and the intro screen to the main menu. */
    static MIDlet startAtMenu() throws Exception {
        MIDlet midlet = startClean();
        // This code takes introPhase 5 as the intro screen and screen 2 as the main menu; a single
        // FIRE leads from the first to the second.
        waitFor(() -> i("introPhase") == 5, "the intro screen");
        key(FIRE);
        waitFor(() -> i("screen") == 2, "the main menu");
        return midlet;
    }

    /** Moves the menu's marker down to an item and opens it. */
    static void openMenuItem(int index) throws Exception {
        // Each key call syncs, so menuIndex is read after the marker has moved. There is no time
        // limit here: index must be an item the marker reaches.
        while (i("menuIndex") != index) {
            key(DOWN);
        }
        key(FIRE);
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    /** Waits until the host's event thread has handled everything put to it so far. */
    static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs countDown on the event thread after the events queued before it, so an
        // open latch means they are handled. After 5 seconds the wait returns without failing.
        Display.getDisplay(midlet()).callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        sync();
    }

    static void release(int key) throws InterruptedException {
        display().keyReleased(key);
        sync();
    }

    /**
     * Each half of the stroke is synced on its own, so the game handles the press before it sees
     * the release.
     */
    static void key(int key) throws InterruptedException {
        press(key);
        release(key);
    }

    /** Waits for the FieldMover timer to tick n more times. */
    static void ticks(int n) throws Exception {
        // The target is fixed from tick before waiting. For example, tick 40 and n 2 wait until
        // tick reaches 42; the sync then lets anything queued meanwhile be handled.
        int until = i("tick") + n;
        waitFor(() -> i("tick") >= until, "the timer ticks");
        sync();
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // The condition runs on the calling thread every 10 ms, not on the event thread, so it
        // reads fields while the game may still be changing them.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what);
            }
            Thread.sleep(10);
        }
    }

    // ---- the current form ----

    static void command(String label) throws InterruptedException {
        Displayable d = current();
        Vector commands;
        try {
            // getCommands is reached through setAccessible and returns the Vector of commands
            // added to the Displayable.
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            commands = (Vector) m.invoke(d);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Object c : commands) {
            if (((Command) c).getLabel().equals(label)) {
                // The first command whose label matches is run on the event thread through
                // callSerially, as a chosen command would be. The sync after it queues its marker
                // behind this action, so it returns only after the action has finished.
                Display.getDisplay(midlet()).callSerially(() -> display().commandAction((Command) c, d));
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /**
     * Same lookup as command, but nothing is run; it checks whatever Displayable is current at
     * this moment.
     */
    static boolean hasCommand(String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector) m.invoke(current())) {
            if (((Command) c).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    static void showing(String title) throws InterruptedException {
        // A wait rather than a check, because the title changes only after the key event has been
        // handled.
        waitFor(() -> title.equals(current().getTitle()), title);
    }

    static String formText() {
        Form form = (Form) current();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            // A StringItem gives its text and any other item its label, each followed by '|'. For
            // example, a StringItem "Hi" and a TextField labelled "Name" give "Hi|Name|".
            text.append(item instanceof StringItem ? ((StringItem) item).getText() : item.getLabel()).append('|');
        }
        return text.toString();
    }

    static void typeName(String name) {
        ((TextField) get("name")).setString(name);
    }

    // ---- the MIDlet's fields ----

    static Object get(String name) {
        // Private and inherited fields of the current MIDlet are read alike; primitives come back
        // boxed, and i and is unbox them.
        return field(midlet().getClass(), midlet(), name);
    }

    static Object get(Object target, String name) {
        return field(target.getClass(), target, name);
    }

    static int i(String name) {
        // Going through Number lets byte, short and int fields all be read as an int.
        return ((Number) get(name)).intValue();
    }

    static boolean is(String name) {
        return (Boolean) get(name);
    }

    static void set(String name, Object value) {
        try {
            Field f = findField(midlet().getClass(), name);
            // Field.set won't narrow an Integer into a byte field, so byte fields take setByte
            // from any Number. Callers can then pass int literals such as 5.
            if (f.getType() == byte.class) {
                f.setByte(midlet(), ((Number) value).byteValue());
            } else {
                f.set(midlet(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object element(String array, int index) {
        return Array.get(get(array), index);
    }

    static Object call(String method, Object... args) throws Exception {
        // Invokes the first method declared by the MIDlet's own class that has this name and
        // number of arguments. Overloads of equal count are not told apart, and inherited methods
        // are not searched.
        for (Method m : midlet().getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(midlet(), args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    static Object field(Class<?> type, Object target, String name) {
        try {
            return findField(type, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        // Walks from the class up through its superclasses, so the nearest declaration wins when a
        // name repeats.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + type);
    }
}
