/*
 * Walks once from a new game into map 3's shop and deals with its two shopkeepers through the shop
 * screen, checking counts with findItem and money on the inventory. Tests run in name order on one
 * game: the a tests buy from the left keeper, whose screen stays open between them, and the b
 * tests sell to the right one. The shop screen is told apart from the map by the pixel at (175,
 * 100).
 */
package unnamed;

import current.Inventory;
import current.RPGMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * The shop of map 3, bought: the shopkeeper left of the tile (5, 8) sells potions (10), herbs (6),
 * swords (50) and shields (40); the one right of it buys at half price.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    /**
     * CURSOR is the colour of the selected row in the list.
     */
    private static final int SHOP = 0x405060, CURSOR = 0x304080;
    private static Inventory inventory;

    @BeforeClass
    public static void walkIntoTheShop() {
        Phone.start(true);
        Phone.toTitleMenu();
        Phone.newGame();
        inventory = RPGMIDlet.instance.inventory;
        for (int i = 0; i < 4; i++) {
            Phone.walk(Phone.DOWN);
        }
        Phone.waitFor("map 2", () -> Phone.onMap(2));
        for (int i = 0; i < 4; i++) {
            Phone.walk(Phone.LEFT);
        }
        for (int i = 0; i < 4; i++) {
            Phone.walk(Phone.UP);
        }
        Phone.waitFor("the shop", () -> Phone.onMap(3));
        // Every money check below starts from these 100.
        Phone.waitFor("the starting money", () -> inventory.money == 100);
        Phone.walk(Phone.UP);
        Phone.walk(Phone.UP);
    }

    /** Faces a shopkeeper and opens his shop. */
    private static void open(int side) {
        // Walking toward a keeper blocks and turns the hero to face him.
        Phone.walk(side);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the shop screen", () -> Phone.pixel(175, 100) == SHOP);
    }

    private static void leave(int key) {
        Phone.press(key);
        Phone.waitFor("the map", () -> Phone.pixel(175, 100) != SHOP);
    }

    /** Sets the count with right presses, fires, answers yes and waits for the deal. */
    private static void deal(int count) {
        for (int i = 0; i < count; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        // LEFT moves the confirm to yes before the last FIRE; the sleep lets the deal finish.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.sleep(1500);
    }

    private static int held(int item) {
        int[] entry = inventory.findItem(item);
        // No entry means none held; entry[1] is the count.
        return entry == null ? 0 : entry[1];
    }

    @Test
    public void a1APurchaseWithinTheMoneyIsChargedAndHeld() {
        assertEquals(2, held(1));
        open(Phone.LEFT);
        // Three potions at 10: 100 - 30 = 70 money, 2 + 3 = 5 held.
        deal(3);
        assertEquals(5, held(1));
        assertEquals(70, inventory.money);
    }

    @Test
    public void a2APurchaseOverTheMoneyIsRefused() {
        // Two DOWNs reach the swords; two at 50 cost 100, more than the 70 held.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        deal(2);
        assertNull(inventory.findEquipment(11));
        assertEquals(70, inventory.money);
    }

    @Test
    public void a3PastNinetyNineOnlyWhatFitsIsCharged() {
        // 5 + 90 = 95 potions, so of six asked for only four fit under 99: 70 - 40 = 30.
        inventory.addItem(1, 90);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        deal(6);
        assertEquals(99, held(1));
        assertEquals(30, inventory.money);
        leave(Phone.RIGHT_SOFT);
    }

    @Test
    public void b1APartOfAStackThenAllOfItAreSoldAndItsRowGoes() {
        open(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        // Herbs sell at 3: two sold from three leave 1 held and 30 + 6 = 36 money; then three
        // asked for with one held sells just that one, 36 + 3 = 39.
        deal(2);
        assertEquals(1, held(2));
        assertEquals(36, inventory.money);
        deal(3);
        assertEquals(0, held(2));
        assertEquals(39, inventory.money);
        // After the emptied row goes, a row is still drawn with the cursor colour.
        assertEquals(CURSOR, Phone.pixel(1, 65 + 9));
        leave(Phone.STAR);
    }

    @Test
    public void b2SellingFromAnEmptyListSaysSoAndClosesTheShop() {
        // With the potions removed as well, the sell list opens empty; the hero still faces the
        // right keeper.
        inventory.removeItem(1, 99);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the shop screen", () -> Phone.pixel(175, 100) == SHOP);
        Phone.sleep(1000);
        assertEquals(SHOP, Phone.pixel(175, 100));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the map", () -> Phone.pixel(175, 100) != SHOP);
        Phone.sleep(1000);
        assertNotEquals(SHOP, Phone.pixel(175, 100));
        // The item 3 held before is still held.
        assertEquals(1, held(3));
    }
}
