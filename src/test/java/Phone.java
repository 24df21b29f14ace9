import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * Starts the game from APMidlet in MicroEmulator without a display, once a
 * JVM, and plays it with the phone's key codes.
 */
final class Phone {

    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    /** Everything the game printed. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private static GameCanvas canvas;

    /** How long the game took from its start to the language menu. */
    static long startupMillis;

    private Phone() {
    }

    /** Starts the game and waits for the language menu. */
    static synchronized void start() throws Exception {
        // One game a JVM: later calls return at once, so all tests share one game and its state.
        if (canvas != null) {
            return;
        }
        final PrintStream console = System.out;
        // Output still goes to the console and is also kept in printed; the lock is there because
        // game threads write while tests read.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
        long start = System.currentTimeMillis();
        // The system class loader makes the classes read by reflection the ones the game runs.
        Headless.main(new String[] {"--usesystemclassloader", "APMidlet"});
        canvas = (GameCanvas) get(GameCanvas.class, "instance");
        // A StartupScreen state of 3 is taken as the language menu.
        waitFor(StartupScreen.class, "state", 3);
        startupMillis = System.currentTimeMillis() - start;
    }

    /** Starts the game, picks a language and waits for the main menu. */
    static void startIn(int language) throws Exception {
        start();
        // language presses down from the first focused item.
        press(DOWN, language);
        press(FIRE);
        waitFor(MainMenuScreen.class, "currentScreen", 0);
    }

    static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Presses and releases a key, then gives the game a few frames to act on it. */
    static void press(int keyCode) throws InterruptedException {
        press(keyCode, 1);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
            // The wait gives the game time for a few frames.
            Thread.sleep(200);
        }
    }

    static void waitFor(Class<?> type, String field, Object value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // value must have the field's wrapper type: an Integer never equals a Byte, and the wait
        // runs out after 20 s.
        while (value == null ? get(type, field) != null : !value.equals(get(type, field))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(type.getName() + "." + field + " stayed " + get(type, field)
                        + ", not " + value);
            }
            Thread.sleep(20);
        }
    }

    static Object get(Class<?> type, String name) throws Exception {
        return get(type, null, name);
    }

    /**
     * A null object reads a static field; primitives come back boxed.
     */
    static Object get(Class<?> type, Object object, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object call(Class<?> type, String name) throws Exception {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
