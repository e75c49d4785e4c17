package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode, in the test's own JVM, and presses its
 * keys. One MIDlet per JVM, so each test class starts it once.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

    static void start(boolean bought) {
        Gate.bought = bought;
        Headless.main(new String[] { "--device", "device/phone.xml", "--usesystemclassloader", "current.RPGMIDlet" });
    }

    /**
     * A tap: the canvas latches the key until the game reads its keys once, so the game sees it
     * exactly once; then the game has time to act on it.
     */
    static void press(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        sleep(300);
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the game's own objects, read the way the game holds it. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
