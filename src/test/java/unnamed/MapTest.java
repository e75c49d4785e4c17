/*
 * Walks the hero of a bought new game across maps 0 and 2 with the arrow and fire keys, checking
 * tile, facing, camera offset and event state after each step. Tests run in name order on one
 * shared game, and each starts where the last one left the hero, so positions build on each other.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new game on the sample maps, bought: walking, the camera, walls, talking, doors. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
    /**
     * Colour read at (1,141) while the message strip is shown.
     */
    private static final int STRIP = 0x102080;
    private static GameScreen screen;

    @BeforeClass
    public static void startNewGame() {
        Phone.start(true);
        Phone.toTitleMenu();
        screen = Phone.newGame();
    }

    private static Hero hero() {
        return GameScreen.instance.player;
    }

    @Test
    public void step1NewGameStartsOnMapZeroAtTileEightEightFacingUp() {
        assertEquals(0, screen.tileMap.mapId);
        assertEquals(8, hero().tileX);
        assertEquals(8, hero().tileY);
        assertEquals(3, hero().direction);
    }

    @Test
    public void step2AnArrowWalksOneTileAndTheCameraFollows() {
        int mapX = screen.mapX, mapY = screen.mapY;
        Phone.walk(Phone.DOWN);
        assertEquals(9, hero().tileY);
        // The camera moves 16 pixels the other way from each step: down lowers mapY by 16, and
        // left raises mapX by 16.
        assertEquals(mapY - 16, screen.mapY);
        Phone.walk(Phone.LEFT);
        assertEquals(7, hero().tileX);
        assertEquals(mapX + 16, screen.mapX);
        Phone.walk(Phone.RIGHT);
        // Right and then up undo both steps, back at tile (8, 8) for the next test.
        Phone.walk(Phone.UP);
        assertEquals(8, hero().tileX);
        assertEquals(8, hero().tileY);
    }

    @Test
    public void step3AWallStopsTheHeroButHeTurns() {
        // The tile to the right is a wall: x stays 8, but the facing turns to 9.
        Phone.walk(Phone.RIGHT);
        assertEquals(8, hero().tileX);
        assertEquals(9, hero().direction);
    }

    @Test
    public void step4FireInFrontOfTheVillagerShowsHisMessageUntilAKey() {
        Phone.walk(Phone.UP);
        // Left turns toward the villager without moving, since x stays 8 and the facing becomes 6.
        Phone.walk(Phone.LEFT);
        assertEquals(8, hero().tileX);
        assertEquals(6, hero().direction);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the message strip", () -> Phone.pixel(1, 141) == STRIP);
        // The strip must stay 1.5 seconds with no key pressed.
        Phone.sleep(1500);
        assertEquals(STRIP, Phone.pixel(1, 141));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the message to close", () -> Phone.pixel(1, 141) != STRIP);
    }

    @Test
    public void step5TheDoorLeadsToTheOtherMapAndItsDoorBack() {
        for (int i = 0; i < 5; i++) {
            Phone.walk(Phone.DOWN);
        }
        Phone.waitFor("map 2", () -> Phone.onMap(2));
        assertEquals(5, hero().tileX);
        assertEquals(10, hero().tileY);
        // Two steps down from map 2's arrival tile reach its door back.
        Phone.walk(Phone.DOWN);
        Phone.walk(Phone.DOWN);
        Phone.waitFor("map 0", () -> Phone.onMap(0));
        assertEquals(8, hero().tileX);
        assertEquals(11, hero().tileY);
        assertEquals(3, hero().direction);
    }

    @Test
    public void step6TheSelfSwitchPageRanOnceAndStaysOff() {
        // Map 0's self-switch page ran once: variable 0 is 1, bit 0 of selfSwitches[0] is set, and
        // trigger 0 has moved on to page 1.
        assertEquals(1, screen.mapData.variables[0]);
        assertTrue((screen.tileMap.selfSwitches[0] & 1) != 0);
        assertEquals(1, ((Trigger) screen.tileMap.triggers.elementAt(0)).activeIndex);
    }
}
