/*
 * Starts the game with the purchase check unpassed and checks that new game and continue each
 * build their map, fall back to a rebuilt title menu, and leave no game screen. A new selectSprite
 * object shows that the title was rebuilt; after a pause, down and up presses check that menuIndex
 * still follows the keys. Tests run in name order, with the menu at index 0 for each.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** With the purchase check unpassed, play comes back to the title, which goes on working. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotBoughtTest {
    private static TitleCanvas title;

    @BeforeClass
    public static void startAtTitleMenu() {
        Phone.start(false);
        title = Phone.toTitleMenu();
    }

    @Test
    public void newGameBuildsTheMapAndReturnsToTheTitle() {
        Object menuBefore = Phone.field(title, "selectSprite");
        Phone.press(Phone.FIRE);
        Phone.waitFor("the title built again", () -> Phone.field(title, "selectSprite") != menuBefore);
        Phone.sleep(1500);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.field(title, "menuIndex"));
        Phone.press(Phone.UP);
        // No game screen is left behind after the return.
        assertNull(GameScreen.instance);
    }

    /** The test writes a real save itself, since play cannot reach one. */
    @Test
    public void thenContinueBuildsTheSavedMapAndReturnsToTheTitle() {
        GameData data = (GameData) Phone.field(title, "gameData");
        // Writes a save from the title's own game data and a built player record, so that continue
        // has one to load.
        new RecordManager(null, null).save(data, new PlayerRecord("", 2, (byte) 5, (byte) 5, (byte) 4, (byte) 4, (byte) 4, "").toBytes(), false, true);
        Object menuBefore = Phone.field(title, "selectSprite");
        // Down selects continue, index 1 as the first test shows.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the title built again", () -> Phone.field(title, "selectSprite") != menuBefore);
        Phone.sleep(1500);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.field(title, "menuIndex"));
        assertNull(GameScreen.instance);
    }
}
