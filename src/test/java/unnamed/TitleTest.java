package unnamed;

import current.RPGMIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

/** The logo, then the title menu: its cursor, and its exit entry. */
public class TitleTest {
    private static TitleCanvas title;

    @BeforeClass
    public static void startAtTitleMenu() {
        // The title menu does not depend on the purchase check.
        Phone.start(false);
        title = Phone.toTitleMenu();
    }

    private static int cursor() {
        return (Integer) Phone.field(title, "menuIndex");
    }

    @Test
    public void upAndDownMoveTheCursorAndWrapAtBothEnds() {
        // The menu has five entries, 0 to 4. UP from 0 wraps to 4, and DOWN from 4 wraps to 0.
        assertEquals(0, cursor());
        Phone.press(Phone.DOWN);
        assertEquals(1, cursor());
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(4, cursor());
        Phone.press(Phone.DOWN);
        assertEquals(0, cursor());
    }

    /** FIRE on "back to main menu" held as a finger holds it is not read again as the options entry. */
    @Test
    public void backToMainMenuWaitsUntilFireIsReleased() {
        while (cursor() != 2) {
            Phone.press(Phone.DOWN);
        }
        // Opens entry 2. UP moves to its "back to main menu" entry.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        // A hold bypasses the latch, so the game sees FIRE down across several reads.
        Phone.hold(Phone.FIRE, 120);
        // DOWN from entry 2 must give 3 once the title menu reads keys again.
        Phone.press(Phone.DOWN);
        assertEquals("the title menu reads DOWN, not the options again", 3, cursor());
    }

    @Test
    public void theExitEntryDestroysTheMidlet() {
        while (cursor() != 4) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        // Once destroyed, the MIDlet is no longer the current one.
        Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != RPGMIDlet.instance);
    }
}
