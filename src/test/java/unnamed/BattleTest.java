/*
 * Drives battles on map 4 with key presses and checks their outcomes in the game's switches and
 * units. A one-time setup starts a bought game and walks down four tiles to map 2, then four right
 * and four up to map 4. All tests share that static state and run in name order, so a1 to a3 play
 * one bat battle to its escape before b1 starts the next, and c1 ends on the title screen. Each
 * battle is started by start; d1 stands alone and renders one animation off screen.
 */
package unnamed;

import current.Member;
import current.RPGMIDlet;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Battles started by the autorun events of map 4 (script command 2), played with the keys: Aki
 * against a bat (stun, escape), Aki against two slimes (a win), Ben against a bat (a loss).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
    /**
     * Switches the battle's outcome lists turn on (win, escape, loss), which the tests wait on.
     */
    private static final int WON = 51, ESCAPED = 52, LOST = 56;
    /**
     * The running game's switch and variable arrays, taken once from the new game's screen; tests
     * write its switches to start battles.
     */
    private static GameData data;
    /**
     * Kept so that c1 can tell when the title menu has been built again after the game-over
     * picture.
     */
    private static TitleCanvas title;

    @BeforeClass
    public static void startOnTheField() {
        Phone.start(true);
        title = Phone.toTitleMenu();
        data = Phone.newGame().mapData;
        // Each walk and map wait must finish in order, since only map 4's events start these
        // battles.
        for (int key : new int[] { Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN }) {
            Phone.walk(key);
        }
        Phone.waitFor("map 2", () -> Phone.onMap(2));
        for (int key : new int[] { Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.UP, Phone.UP, Phone.UP }) {
            Phone.walk(key);
        }
        Phone.waitFor("map 4", () -> Phone.onMap(4));
    }

    private static void start(int switchId) {
        // Clearing all three outcome switches first means a wait sees only this battle's outcome,
        // never one an earlier test left on.
        data.switches[WON] = data.switches[ESCAPED] = data.switches[LOST] = false;
        data.switches[switchId] = true;
    }

    /** Waits until the battle, built, asks for the commands of round r. */
    private static Gate round(int r) {
        // The && chain reads the fields only once a battle object exists; a non-null orderTable
        // means it is built, and stateCode 0 at round r means it is waiting for that round's
        // commands.
        Phone.waitFor("round " + r, () -> Gate.active != null && Gate.active.orderTable != null && Gate.active.stateCode == 0 && Gate.active.round == r);
        // This same object is read later through Gate.active, because a2 and a3 carry on a1's
        // battle without starting a new one.
        return Gate.active;
    }

    /** Fire chooses attack and its first target, and turns message pages. */
    private static void fireUntil(String what, Callable<Boolean> done) throws Exception {
        // A sixty-second deadline; fail throws and so ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // One press per pass, then a recheck, so whole rounds of attacks and message pages
            // play through until the outcome switch is set.
            Phone.press(Phone.FIRE);
        }
    }

    private static void attack() {
        // Two presses make one full command, attack and then the first target, after which the
        // round plays out by itself.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void a1TheSwordStunsTheBatWhichSkipsItsTurn() {
        start(50);
        Gate battle = round(0);
        Member aki = battle.units[0].member;
        // HP before the round; if it is still equal after round 1, the stunned bat dealt no
        // damage.
        int hp = aki.getCurHp();
        attack();
        round(1);
        assertEquals(1, battle.targets[0].effects.size());
        assertEquals(hp, aki.getCurHp());
    }

    @Test
    public void a2TheStunWearsOffAtTheEndOfTheSecondRoundAfterTheHit() {
        // No start here, because name order makes this continue a1's battle still on round 1.
        Unit bat = Gate.active.targets[0];
        attack();
        round(2);
        // The stun is still there after round 2 and gone after round 3, so it lasts through the
        // round of the hit and the round after it.
        assertEquals(1, bat.effects.size());
        attack();
        round(3);
        assertTrue(bat.isAlive());
        assertEquals(0, bat.effects.size());
    }

    @Test
    public void a3EscapeRunsTheEscapeList() {
        // Down and then fire choose escape instead of attack.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the escape list", () -> data.switches[ESCAPED]);
        assertFalse(data.switches[WON] || data.switches[LOST]);
    }

    @Test
    public void b1AWonBattleGivesExpWithALevelUpAndRunsTheWinList() throws Exception {
        // Party member 0 is the same Aki; level 1 here shows that the escaped battle gave no
        // experience.
        Member aki = (Member) RPGMIDlet.instance.party.members.elementAt(0);
        assertEquals(1, aki.getLevel());
        start(53);
        fireUntil("the win list", () -> data.switches[WON]);
        // Two slimes at 12 experience each.
        assertEquals(2 * 12, aki.getExp());
        assertEquals(2, aki.getLevel());
        assertEquals(75, aki.getHpExtra());
    }

    @Test
    public void c1ALostBattleWithNoEscapeListRunsTheLoseListThenGoesBackToTheTitle() throws Exception {
        // The menu sprite object before the battle; a different object later proves the title was
        // rebuilt.
        Object menu = Phone.field(title, "selectSprite");
        start(54);
        fireUntil("the lose list", () -> data.switches[LOST]);
        // The game-over picture is recognised by the colour of one pixel.
        Phone.waitFor("the game-over picture", () -> Phone.pixel(88, 100) == 0x600000);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the title menu", () -> Phone.field(title, "selectSprite") != menu);
        assertFalse(data.switches[WON]);
    }

    /** The attack's spark jolts the screen once when its frame comes up, not on every pass. */
    @Test
    public void d1TheSparkFrameQueuesItsEffectOnce() {
        Animation attack = Animation.loadAnimation(0);
        Sprite2 target = Sprite2.loadSpriteFrom(101, "/file/newsprite/");
        target.targeted = true;
        attack.setSheets(new Sprite2[] { target });
        // A one-element array, so that the anonymous canvas can add to it.
        int[] queued = new int[1];
        // The overridden flushGraphics adds the queued effect count at each flush, so a total of 1
        // means the effect was in the list during just one pass of render.
        GameCanvas canvas = new GameCanvas(false) {
            public void flushGraphics() {
                queued[0] += attack.effects.size();
            }
        };
        attack.render(canvas, Image.createImage(176, 200).getGraphics(), null);
        assertEquals(1, queued[0]);
    }
}
