/*
 * Runs each script command family by turning on one demo switch on map 2 and checking the state
 * that demo's script leaves. Setup starts a bought game and walks four tiles down to map 2. All
 * tests share that static state in name order, so earlier demos shape later ones: a4's party
 * change precedes a5, and c3 runs c2's demo 22 again with switch 50 on. run is used where the test
 * checks state right after the call, and start where the test itself must press keys or wait; e1
 * comes last since it leaves map 2.
 */
package unnamed;

import current.Member;
import current.RPGMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every script command family, run by the demo events of map 2 through the real game loop: a
 * test turns a demo's switch on, and the demo runs and turns DONE on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommandsTest {
    /**
     * STRIP is the colour read at (1,141) to tell that a message or choice window is on screen.
     */
    private static final int DONE = Phone.DONE, STRIP = 0x102080;
    private static GameData data;

    @BeforeClass
    public static void startOnMapTwo() {
        Phone.start(true);
        Phone.toTitleMenu();
        data = Phone.newGame().mapData;
        for (int i = 0; i < 4; i++) {
            Phone.walk(Phone.DOWN);
        }
        Phone.waitFor("map 2", () -> Phone.onMap(2));
    }

    private static void run(int switchId) {
        Phone.runDemo(data, switchId);
    }

    private static void start(int switchId) {
        Phone.startDemo(data, switchId);
    }

    /**
     * Scans the current map's triggers for the id and returns its sprite; a missing event throws
     * an AssertionError so the test fails.
     */
    private static Actor event(int id) {
        for (int i = 0; i < GameScreen.instance.tileMap.triggers.size(); i++) {
            Trigger trigger = (Trigger) GameScreen.instance.tileMap.triggers.elementAt(i);
            if (trigger.id == id) {
                return trigger.sprite;
            }
        }
        throw new AssertionError("no event " + id);
    }

    /**
     * Indexes party.members, which a4 shows can hold members outside activeMembers.
     */
    private static Member hero(int index) {
        return (Member) RPGMIDlet.instance.party.members.elementAt(index);
    }

    @Test
    public void a1SwitchesVariablesAndSelfSwitchBits() {
        run(13);
        assertTrue(data.switches[40]);
        assertEquals(14, data.variables[1]);
        // Checked by bounds, since this variable gets a value that varies from run to run.
        assertTrue(data.variables[2] >= 3 && data.variables[2] <= 5);
        assertEquals(3, data.variables[3]);
        assertEquals(13, GameScreen.instance.tileMap.selfSwitches[3]);
    }

    @Test
    public void a2ItemsAndGold() {
        // Money is read first so that the check is relative to whatever earlier tests left.
        int money = RPGMIDlet.instance.inventory.money;
        run(18);
        assertEquals(2, RPGMIDlet.instance.inventory.findItem(1)[1]);
        assertEquals(2, RPGMIDlet.instance.inventory.findItem(2)[1]);
        assertEquals(money + 70, RPGMIDlet.instance.inventory.money);
    }

    @Test
    public void a3ConditionalBranchesTakeTheBranchTheirTestGives() {
        // A known amount of gold for the demo's gold test.
        RPGMIDlet.instance.inventory.money = 50;
        run(33);
        // Each branch kind listed here must take its yes side, which sets switch 60+kind and
        // leaves 70+kind off.
        int[] yes = { 0, 1, 2, 4, 5, 7 };
        for (int kind : yes) {
            assertTrue("kind " + kind, data.switches[60 + kind] && !data.switches[70 + kind]);
        }
        // Kind 3, experience over 1000, must fail, so its no-side switch 73 is set and 63 is not.
        assertTrue("exp over 1000 fails", data.switches[73] && !data.switches[63]);
    }

    @Test
    public void a4PartyJoinAndLeave() {
        run(32);
        assertEquals(1, RPGMIDlet.instance.party.activeMembers.size());
        assertEquals(1, ((Member) RPGMIDlet.instance.party.activeMembers.elementAt(0)).id);
        assertTrue(hero(0).isSelected());
        assertFalse(hero(1).isSelected());
    }

    @Test
    public void a5WipeCallEventUrlAndExpWithLevelUp() {
        run(34);
        assertTrue(data.switches[43]);
        assertEquals(25, hero(0).getExp());
        assertEquals(2, hero(0).getLevel());
    }

    @Test
    public void b1RouteWalksTheHeroAndTheEvent() {
        run(14);
        Hero hero = GameScreen.instance.player;
        assertEquals(5, hero.tileX);
        assertEquals(8, hero.tileY);
        // Direction values as MapTest shows them: 3 facing up, 6 facing left, 9 facing right.
        assertEquals(9, hero.direction);
        assertEquals(8, hero.steps);
        assertEquals(7, event(29).tileX);
        assertEquals(0, event(29).direction);
    }

    @Test
    public void b2WaitKeepsTheScriptForItsTime() {
        long start = System.currentTimeMillis();
        run(15);
        // Lower bound only, since the loop may add time after the wait.
        assertTrue(System.currentTimeMillis() - start >= 600);
    }

    @Test
    public void b3VibrateSleepThenStopEndsTheScript() {
        long start = System.currentTimeMillis();
        // start, not run, because the stop ends the script before it turns DONE on.
        start(25);
        Phone.waitFor("the stop", () -> data.switches[41]);
        assertTrue(System.currentTimeMillis() - start >= 300);
        // After a further 300 ms, switch 42 and DONE are still off, so no command after the stop
        // ran.
        Phone.sleep(300);
        assertFalse(data.switches[42]);
        assertFalse(data.switches[DONE]);
    }

    @Test
    public void b4PlayerControlMenuAndAutoAdvance() {
        run(23);
        assertFalse(GameScreen.instance.keysEnabled);
        assertFalse(GameScreen.instance.menuAllowed);
        assertTrue(GameScreen.instance.suspendMenu);
        int x = GameScreen.instance.player.tileX;
        // With keys disabled, a LEFT press must leave the tile unchanged.
        Phone.press(Phone.LEFT);
        assertEquals(x, GameScreen.instance.player.tileX);
        run(24);
        assertTrue(GameScreen.instance.keysEnabled);
        assertTrue(GameScreen.instance.menuAllowed);
        assertFalse(GameScreen.instance.suspendMenu);
    }

    /** Types 80 ms a character in pages of three lines; FIRE skips to the page's end. */
    @Test
    public void c1MessageShowsItsFaceTypesPagesAndSkipsTypingOnFire() {
        // Text columns fit into the 176-pixel width less 40 and 8; with a character width of 8,
        // this gives (176 - 48) / 8 = 16.
        int columns = (176 - 40 - 8) / TitleCanvas.fontCharWidth;
        // Centres the columns in the 136 pixels right of x 40; with 16 columns of 8 pixels, x = 40
        // + (136 - 128) / 2 = 44.
        int x = 40 + (176 - 40 - columns * TitleCanvas.fontCharWidth) / 2;
        // Column of the wait mark, read on row 191; with the example above, 128 + 44 - 10 + 2 =
        // 164.
        int cursorX = columns * TitleCanvas.fontCharWidth + x - 10 + 2;
        start(11);
        Phone.waitFor("the message", () -> Phone.pixel(1, 141) == STRIP);
        long start = System.currentTimeMillis();
        // A pixel at the strip's left, where the face is drawn.
        assertEquals(0xE08040, Phone.pixel(10, 150));
        Phone.waitFor("the first page's wait mark", () -> Phone.pixel(cursorX, 191) == 0xFFFFFF);
        // A full three-line page, less one character, at 80 ms each, with 10% slack; 16 columns
        // give 47 * 80 * 9 / 10 = 3384 ms.
        assertTrue("typed at its pace", System.currentTimeMillis() - start >= (3 * columns - 1) * 80 * 9 / 10);
        Phone.press(Phone.FIRE);
        // Fire at the wait mark turns the page, so the mark goes away.
        Phone.waitFor("the second page", () -> Phone.pixel(cursorX, 191) != 0xFFFFFF);
        start = System.currentTimeMillis();
        // Fire while typing jumps to the page's end, so the mark comes back well within 1500 ms.
        Phone.press(Phone.FIRE);
        Phone.waitFor("the second page's wait mark", () -> Phone.pixel(cursorX, 191) == 0xFFFFFF);
        assertTrue("typing skipped", System.currentTimeMillis() - start < 1500);
        // At most ten more presses for the remaining pages, stopping once DONE is set.
        for (int i = 0; i < 10 && !data.switches[DONE]; i++) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("the message to close", () -> data.switches[DONE]);
    }

    @Test
    public void c2ChoiceHidesALockedOptionAndRunsTheChosenBranch() {
        start(22);
        Phone.waitFor("the choice", () -> Phone.pixel(1, 141) == STRIP);
        // Down moves to the second shown option, whose branch sets variable 5 to 3.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the branch", () -> data.switches[DONE]);
        assertEquals(3, data.variables[5]);
    }

    @Test
    public void c3ChoosingAnOptionWithANullBranchRunsNothing() {
        // With switch 50 on, the same down-and-fire picks an option whose branch is null; variable
        // 5 is preset to 7, so an unchanged value shows nothing ran.
        data.switches[50] = true;
        data.variables[5] = 7;
        start(22);
        Phone.waitFor("the choice", () -> Phone.pixel(1, 141) == STRIP);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the end of the script", () -> data.switches[DONE]);
        assertEquals(7, data.variables[5]);
    }

    @Test
    public void c4OpeningAndScrollRunUntilKeys() {
        start(26);
        Phone.waitFor("the opening", () -> Phone.pixel(5, 5) == 0x000060);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the scroll", () -> Phone.pixel(5, 5) == 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the end of the script", () -> data.switches[DONE]);
    }

    @Test
    public void d1MusicStopAndSoundEffect() {
        start(12);
        Phone.waitFor("the sound effect", () -> TileMap.effectPlayer != null);
        Phone.waitFor("the end of the script", () -> data.switches[DONE]);
        // After the stop, the map's music name stays while its volume control is gone.
        assertEquals("field.mid", TileMap.mapMusic);
        assertNull(TileMap.effectPlayer);
        assertNull(TileMap.volumeControl);
    }

    @Test
    public void d2PicturesShowTurnAndGo() {
        run(19);
        assertNotNull(GameScreen.instance.overlay);
        assertEquals(5, Phone.field(GameScreen.instance.overlay, "transform"));
        run(20);
        assertNull(GameScreen.instance.overlay);
    }

    @Test
    public void d3EffectAndLoopingPictureStayUntilCleared() {
        run(16);
        assertNotNull(GameScreen.instance.animSprite);
        assertTrue(GameScreen.instance.animating);
        run(17);
        assertNotNull(GameScreen.instance.layerManager);
        // Demo 30 clears the effect and the looping picture together; demos 17 and 19 then set a
        // picture and overlay again for demo 31 to clear.
        run(30);
        assertNull(GameScreen.instance.layerManager);
        assertNull(GameScreen.instance.animSprite);
        assertFalse(GameScreen.instance.animating);
        run(17);
        run(19);
        run(31);
        assertNull(GameScreen.instance.layerManager);
        assertNull(GameScreen.instance.overlay);
    }

    @Test
    public void d4EventLookTakesTheSheet() {
        run(21);
        assertNotSame(Actor.blankImage, Phone.field(event(14), "sheet"));
    }

    @Test
    public void d5FlashFadesAndWeather() {
        run(27);
        // Demo 27 ends with weather 1 and 12 particles; demo 28 sets weather back to 0 and drops
        // the particle positions.
        assertEquals(1, GameScreen.instance.weather);
        assertEquals(12, GameScreen.instance.particleCount);
        assertNotNull(GameScreen.instance.snowSprite);
        run(28);
        assertEquals(0, GameScreen.instance.weather);
        assertNull(GameScreen.instance.particleX);
    }

    @Test
    public void e1TransferWithMusicChange() {
        // start, since the transfer leaves map 2 and the test waits for map 0 itself.
        start(10);
        Phone.waitFor("map 0", () -> Phone.onMap(0));
        assertEquals(8, GameScreen.instance.player.tileX);
        assertEquals(9, GameScreen.instance.player.tileY);
        assertEquals(0, GameScreen.instance.player.direction);
        assertEquals("town.mid", TileMap.mapMusic);
        // The new map's volume control appears only later, so it is waited for.
        Phone.waitFor("the map music", () -> TileMap.volumeControl != null);
    }
}
