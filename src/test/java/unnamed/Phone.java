package unnamed;

import current.RPGMIDlet;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode, in the test's own JVM, and presses its
 * keys. One MIDlet per JVM, so each test class starts it once.
 */
final class Phone {
    /**
     * Game key codes are negative. STAR is the character code of '*', 42.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

    static void start(boolean bought) {
        // This is set before the MIDlet starts, so every read in this JVM sees it.
        Gate.bought = bought;
        // The system class loader gives the MIDlet the test's own classes, so statics such as
        // RPGMIDlet.instance and Gate.bought are the ones the test reads.
        Headless.main(new String[] { "--device", "device/phone.xml", "--usesystemclassloader", "current.RPGMIDlet" });
    }

    /**
     * A tap: the canvas latches the key until the game reads its keys once, so the game sees it
     * exactly once. Press and release happen under the canvas's lock, so that a read between
     * them cannot drop the latch. The tap waits (a while at most) until the game has read it, so
     * that a slow loop does not see two taps at once; then the game has time to act on it.
     */
    static void press(int key) {
        TitleCanvas canvas = RPGMIDlet.instance.titleCanvas;
        synchronized (canvas) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        }
        // Waits until both latch fields are back to 0, for 300 * 10 ms = 3 s at most. After that
        // the tap goes on without failing.
        for (int i = 0; i < 300 && ((Integer) field(canvas, "latchedKeyState") != 0 || (Integer) field(canvas, "lastKeyCode") != 0); i++) {
            sleep(10);
        }
        // The game needs this time to act on the key.
        sleep(300);
    }

    /** Holds a key down as a finger does, for millis, then gives the game time to act on it. */
    static void hold(int key, long millis) {
        // No lock and no latch wait here: a hold is meant to be seen over many key reads.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        sleep(300);
    }

    /** Set by every demo event of map 2 when it is over. */
    static final int DONE = 125;

    /** Turns on the switch of one of map 2's demo events, which then runs. */
    static void startDemo(GameData data, int switchId) {
        // DONE is cleared first, so a wait cannot end on the previous demo's DONE.
        data.switches[DONE] = false;
        data.switches[switchId] = true;
    }

    /** Runs one of map 2's demo events and waits until it is over. */
    static void runDemo(GameData data, int switchId) {
        startDemo(data, switchId);
        waitFor("demo " + switchId, () -> data.switches[DONE]);
    }

    static void waitFor(String what, Callable<Boolean> condition) {
        // Every wait gives up after 20 s.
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
            // Walks up the superclasses. A name found nowhere reaches a null superclass and ends
            // as an AssertionError.
            for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        return field.get(owner);
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The colour of a pixel the game has drawn, 0xRRGGBB. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        ((Image) field(RPGMIDlet.instance.titleCanvas, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, and the alpha byte is dropped to compare with 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** From the start of the MIDlet to the title menu. */
    static TitleCanvas toTitleMenu() {
        waitFor("the title canvas", () -> RPGMIDlet.instance != null && RPGMIDlet.instance.titleCanvas != null);
        TitleCanvas title = RPGMIDlet.instance.titleCanvas;
        // A FIRE pressed before the push-key sprite shows could be lost.
        waitFor("push any key", () -> ((Sprite) field(title, "pushKeySprite")).isVisible());
        press(FIRE);
        waitFor("the menu", () -> ((Sprite) field(title, "selectSprite")).isVisible());
        return title;
    }

    /** Chooses New Game and waits until the hero stands on the first map. */
    static GameScreen newGame() {
        press(FIRE);
        waitFor("the first map", () -> GameScreen.instance != null && GameScreen.instance.player != null);
        // Gives the first map time to settle before the test presses keys.
        sleep(500);
        return GameScreen.instance;
    }

    /** True once the hero stands on this map and its wipe is over. */
    static boolean onMap(int id) {
        TileMap map = GameScreen.instance.tileMap;
        // The load and the wipe must be over as well as the id matching.
        return map != null && map.mapId == id && GameScreen.instance.dataStream == null && !GameScreen.instance.pendingRedraw;
    }

    /** Walks one tile, or turns where the way is blocked, and waits until the hero stands still. */
    static void walk(int key) {
        press(key);
        // The hero is standing still when moving is 0.
        waitFor("the hero to stand on a tile", () -> GameScreen.instance.player.moving == 0);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
