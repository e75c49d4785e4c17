/*
 * Drives the running game through the title's Continue, the system menu's exit, volume and save,
 * and a map 2 ending event, checking the game's objects and the pixels it has drawn. The tests run
 * in name order against one MIDlet started once, and each starts where the last one stopped: a1 on
 * the title menu, a2 and a3 each starting a new game from it, a4 saving that game and continuing
 * it, and a5 running the ending on the restored map. Reordering or dropping a test changes the
 * state the next one begins in.
 */
package unnamed;

import current.Member;
import current.RPGMIDlet;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The title's Continue, the system menu's volume, save and exit, and the ending's clear record. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
    /**
     * MENU_BACKGROUND at (170, 195) tells that the system menu is drawn; STRIP at (1, 165) is one
     * of the two pixels that tell the overwrite question is shown.
     */
    private static final int MENU_BACKGROUND = 0x405060, STRIP = 0x102080, DONE = Phone.DONE;
    private static TitleCanvas title;

    @BeforeClass
    public static void startAtTitleMenu() {
        // Passes bought as true, which Phone.start stores in Gate.bought before the MIDlet is
        // launched.
        Phone.start(true);
        title = Phone.toTitleMenu();
    }

    private static void openMenu() {
        Phone.press(Phone.RIGHT_SOFT);
        // The menu is only seen through what is drawn, so the wait polls a pixel; the extra sleep
        // gives the menu time to settle before keys are sent.
        Phone.waitFor("the system menu", () -> Phone.pixel(170, 195) == MENU_BACKGROUND);
        Phone.sleep(300);
    }

    /** Chooses the menu's last entry, exit, and answers its confirm. */
    private static void exit(boolean yes) {
        openMenu();
        // One UP from where the cursor opens reaches the last entry, exit.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // That pixel turns black once the confirm is drawn over the menu.
        Phone.waitFor("the exit confirm", () -> Phone.pixel(170, 195) == 0);
        if (yes) {
            // Without LEFT, FIRE gives the confirm's other answer, which keeps play going.
            Phone.press(Phone.LEFT);
        }
        Phone.press(Phone.FIRE);
    }

    private static void toTitleMenu() {
        // selectSprite is checked for null before the cast, and the sleep lets the title finish
        // appearing so the next key is not lost.
        Phone.waitFor("the title menu", () -> GameScreen.instance == null && Phone.field(title, "selectSprite") != null && ((Sprite) Phone.field(title, "selectSprite")).isVisible());
        Phone.sleep(1500);
    }

    @Test
    public void a1ContinueWithoutASaveShowsTheNoRecordText() {
        // DOWN moves from New Game to Continue; no save exists yet in this run.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the red text", () -> {
            // Scans a band one text line tall from the screen's middle, across 176 pixels, for red
            // text: for 0xE01010 the red byte 0xE0 is above 0xC0 and the low word 0x1010 is below
            // 0x4040, so it counts.
            for (int y = TitleCanvas.screenHeight / 2; y < TitleCanvas.screenHeight / 2 + TitleCanvas.lineHeight; y++) {
                for (int x = 0; x < 176; x++) {
                    if (Phone.pixel(x, y) >> 16 > 0xC0 && (Phone.pixel(x, y) & 0xFFFF) < 0x4040) {
                        return true;
                    }
                }
            }
            return false;
        });
        assertNull(GameScreen.instance);
        // FIRE dismisses the text and UP puts the cursor back on New Game, index 0, where a2's
        // newGame expects it.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.field(title, "menuIndex"));
    }

    @Test
    public void a2ExitConfirmNoPlaysOnAndYesGoesToTheTitle() {
        Phone.newGame();
        exit(false);
        // A step down after answering no shows the game still takes keys: the hero ends on row 9.
        Phone.walk(Phone.DOWN);
        assertEquals(9, GameScreen.instance.player.tileY);
        exit(true);
        Phone.waitFor("the title", () -> GameScreen.instance == null);
    }

    @Test
    public void a3VolumeTapsStepByOneAndAHoldStaysWithinTheRange() {
        toTitleMenu();
        Phone.newGame();
        openMenu();
        // DOWN selects the volume entry.
        Phone.press(Phone.DOWN);
        int volume = Settings.getVolume();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        // Each press waits until the game has read its latch, so two taps give exactly two steps.
        assertEquals("two taps, one step each", volume + 2, Settings.getVolume());
        // Four seconds of holding runs well past either end, so the values show the volume is
        // clamped at 100 and 0.
        Phone.hold(Phone.RIGHT, 4000);
        assertEquals(100, Settings.getVolume());
        Phone.hold(Phone.LEFT, 4000);
        assertEquals(0, Settings.getVolume());
        // Closes the menu, leaving this game open for a4.
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void a4SaveFromTheMenuThenContinueRestoresPlay() {
        GameData data = GameScreen.instance.mapData;
        for (int i = 0; i < 4; i++) {
            Phone.walk(Phone.DOWN);
        }
        // The demos set switches, variables and self switches that the save must keep.
        Phone.waitFor("map 2", () -> Phone.onMap(2));
        Phone.runDemo(data, 12);
        Phone.runDemo(data, 13);
        Phone.runDemo(data, 18);
        Phone.runDemo(data, 32);
        Phone.walk(Phone.LEFT);
        // Money is read just before saving so the restored amount can be compared.
        int money = RPGMIDlet.instance.inventory.money;
        openMenu();
        for (int i = 0; i < 5; i++) {
            // Five DOWNs from the top reach the save entry.
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // Moving off the saved tile and exiting without saving again makes the checks below show
        // the save, not the last state.
        Phone.walk(Phone.RIGHT);
        exit(true);
        toTitleMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the saved map", () -> GameScreen.instance != null && GameScreen.instance.player != null && Phone.onMap(2));
        Hero hero = GameScreen.instance.player;
        // Tile x, tile y and direction as they were when the save was made, before the step right.
        assertArrayEquals(new int[] { 4, 10, 6 }, new int[] { hero.tileX, hero.tileY, hero.direction });
        data = GameScreen.instance.mapData;
        assertTrue(data.switches[40]);
        assertEquals(14, data.variables[1]);
        assertEquals(13, GameScreen.instance.tileMap.selfSwitches[3]);
        assertEquals(money, RPGMIDlet.instance.inventory.money);
        assertEquals(2, RPGMIDlet.instance.inventory.findItem(2)[1]);
        assertEquals(1, ((Member) RPGMIDlet.instance.party.activeMembers.elementAt(0)).id);
        assertEquals("field.mid", TileMap.mapMusic);
    }

    @Test
    public void a5TheEndingAsksBeforeItOverwritesAClearRecord() {
        GameData data = GameScreen.instance.mapData;
        // hasSystemStore(true) is false until an ending has written a clear record.
        RecordManager records = new RecordManager(null, null);
        assertFalse(records.hasSystemStore(true));
        Phone.startDemo(data, 36);
        // At most ten FIREs step through the ending until it sets DONE.
        for (int i = 0; i < 10 && !data.switches[DONE]; i++) {
            Phone.press(Phone.FIRE);
        }
        assertTrue(records.hasSystemStore(true));
        // A clear record now exists, so this second run of the ending must ask before it
        // overwrites it.
        Phone.startDemo(data, 36);
        boolean asked = false;
        for (int i = 0; i < 10 && !asked; i++) {
            Phone.press(Phone.FIRE);
            asked = Phone.pixel(1, 141) == 0 && Phone.pixel(1, 165) == STRIP;
        }
        assertTrue("the overwrite question", asked);
        // FIRE answers the question with its default and steps on until DONE; the game screen must
        // still be there afterwards.
        for (int i = 0; i < 10 && !data.switches[DONE]; i++) {
            Phone.press(Phone.FIRE);
        }
        assertNotNull(GameScreen.instance);
        assertTrue(data.switches[DONE]);
    }
}
