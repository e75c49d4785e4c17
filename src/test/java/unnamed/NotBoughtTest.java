package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** With the purchase check unpassed, play comes back to the title, which goes on working. */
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
        assertNull(GameScreen.instance);
    }
}
