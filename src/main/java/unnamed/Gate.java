package unnamed;

import current.Config;
import current.Equipment;
import current.HeroLoader;
import current.LayerSetup;
import current.Member;
import current.RPGMIDlet;
import current.StatusEffect;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

/**
 * The launcher, the battle, and the resource and clock helpers.
 *
 * It also stands in for the game's purchase (activation) check. No billing service exists here,
 * so the stand-in answers "not bought": bought starts false, nothing in the program sets it, and
 * every check returns its negation. Only a test's own call sets it.
 */
public final class Gate {
    /**
     * false unless set elsewhere, so every check below returns true.
     */
    static boolean bought;

    /** The running battle; ScriptEvent clears it when the battle is over. */
    public static Gate active;

    private RPGMIDlet midlet;

    /**
     * a to e are ignored.
     */
    public Gate(final RPGMIDlet midlet, final int a, final int b, final int c, final int d, final int e) {
        this.midlet = midlet;
    }

    /** Registers the MIDlet, creates its caches and definitions, then shows the title. */
    public void start() {
        midlet.registerInstance();
        // Config and LayerSetup exist before the display starts.
        RPGMIDlet.instance.config = new Config();
        RPGMIDlet.instance.layerSetup = new LayerSetup();
        midlet.startDisplay();
    }

    /** The resource at path, or null when there is none. */
    public static InputStream openResource(final Class owner, final String path) {
        // getResourceAsStream gives null for a missing path; a leading "/" starts at the root of
        // the jar.
        return owner.getResourceAsStream(path);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isBlocked() {
        return !bought;
    }

    public static boolean isHidden() {
        return !bought;
    }

    public static boolean isExpired() {
        return !bought;
    }

    public static boolean primaryCheck() {
        return !bought;
    }

    public static boolean secondaryCheck() {
        return !bought;
    }

    public static boolean blocksLoading() {
        return !bought;
    }

    public static boolean blocksBuying() {
        return !bought;
    }

    public static boolean shouldSkipPositionUpdate() {
        return !bought;
    }

    public static boolean shouldSkipBufferAllocation() {
        return !bought;
    }

    public static boolean isSkipping() {
        return !bought;
    }

    // ---------------------------------------------------------------- the battle

    GameCanvas canvas;
    Graphics graphics;
    public boolean victory, defeat;
    /** The round number, which states added in a round are stamped with. */
    public int round;
    Unit[] units, targets;
    int unitCount, targetCount;
    int[][] orderTable;
    int swapIndex;
    int animState;
    int stateCode;
    Player musicPlayer;
    Sprite cursorLayer;
    int lineWidth;
    int backgroundX;
    String currentText;

    /** The commands a member can give, as TextResources.getActionName numbers them. */
    private static final int[] COMMANDS = { 0, 3, 4 };
    /** The member choosing a command, the command under the cursor, and whether a target is chosen. */
    private int chooser, cursor;
    private boolean choosingTarget;
    private long shownAt;
    /** The party's units, then the enemies'. */
    private Unit[] all;

    /**
     * The party is the active members, the enemies the heroes loaded under enemyIds (missing ones
     * are left out); the enemies stand above the party, the message strip above them.
     */
    public Gate(final GameCanvas canvas, final Graphics graphics, final int[] enemyIds) {
        this.canvas = canvas;
        this.graphics = graphics;
        active = this;
        final Vector party = RPGMIDlet.instance.party.activeMembers;
        units = new Unit[party.size()];
        for (int i = 0; i < units.length; i++) {
            // Party units are side 0, at y 108, below the enemies at y 64.
            units[i] = new Unit((Member) party.elementAt(i), 0, column(i, units.length), 108);
        }
        final Vector enemies = new Vector();
        for (int i = 0; i < enemyIds.length; i++) {
            // A null result is skipped, so targets has no gaps.
            final Member enemy = new HeroLoader().loadHero(enemyIds[i]);
            if (enemy != null) {
                enemies.addElement(enemy);
            }
        }
        targets = new Unit[enemies.size()];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Unit((Member) enemies.elementAt(i), 1, column(i, targets.length), 64);
        }
        unitCount = units.length;
        targetCount = targets.length;
        // all holds the party first, then the enemies, so an index below unitCount is a party
        // unit.
        all = new Unit[unitCount + targetCount];
        System.arraycopy(units, 0, all, 0, unitCount);
        System.arraycopy(targets, 0, all, unitCount, targetCount);
        lineWidth = TitleCanvas.screenWidth / TitleCanvas.fontCharWidth;
        backgroundX = LayoutConstants.coordinates[0];
        // Empty until the first round starts, so no action can run while members are choosing.
        orderTable = new int[0][];
        animState = 4;
        // Starting from -1 searches from member 0. With every member fallen this gives unitCount,
        // so the round starts at once and ends in defeat.
        chooser = nextChooser(-1);
    }

    /** The left of sprite i of n (32 pixels wide) spread evenly across the screen. */
    private static int column(final int i, final int n) {
        // The centre of slot i of n, less half of 32. On a screen 176 wide with n = 3, i = 0 gives
        // 13 and i = 1 gives 72.
        return TitleCanvas.screenWidth * (2 * i + 1) / (2 * n) - 16;
    }

    /**
     * Runs the battle until it is escaped, won or lost, then shows the outcome; a victory gives
     * every living member the fallen enemies' exp.
     */
    public void run() {
        // A key still down from the map (the press that started the battle) chooses nothing.
        TitleCanvas.waitKeyRelease(canvas);
        // stateCode is 0 while choosing, 1 while acting, 2 on escape, 3 on a win and 4 on a loss.
        // The loop ends at 2 or above.
        while (stateCode < 2) {
            handleInput();
            updateUnits();
            canvas.flushGraphics();
            // About 30 frames a second.
            TitleCanvas.sleep(33);
        }
        victory = stateCode == 3;
        defeat = stateCode == 4;
        if (victory) {
            say(TextResources.battleWonText());
            int exp = 0;
            for (int i = 0; i < targetCount; i++) {
                // Every enemy counts; a win only happens once all of them have fallen.
                exp += targets[i].member.getExp();
            }
            say(TextResources.gainedPrefix() + TextResources.expPrefix() + exp);
            for (int i = 0; i < unitCount; i++) {
                // Fallen members get no exp. A positive result is announced as a level gained.
                if (units[i].isAlive() && PartyMenu.addExp(exp, units[i].member) > 0) {
                    say(units[i].member.name + TextResources.levelUpLabel());
                }
            }
        } else if (defeat) {
            say(TextResources.wipeOutText());
        }
    }

    /** A message in the strip, paged by Director, until it is read. */
    private void say(final String text) {
        final Director director = new Director(0);
        director.message = text;
        director.splitMessage();
        currentText = null;
        TitleCanvas.waitKeyRelease(canvas);
    }

    /**
     * One step: while choosing, one key; while acting, the next step of the action of
     * orderTable[swapIndex] (0 act, 1 its line is shown, 3 done, 4 between actions).
     */
    void handleInput() {
        if (stateCode == 0) {
            chooseCommand();
        } else if (stateCode == 1) {
            switch (animState) {
            case 4:
                // Checked before each action, so the battle ends as soon as one side is wiped out.
                // Enemies are checked first, so a double wipe-out counts as a win.
                if (nextLiving(targets, -1, 1) < 0) {
                    stateCode = 3;
                } else if (nextLiving(units, -1, 1) < 0) {
                    stateCode = 4;
                } else if (swapIndex < orderTable.length) {
                    animState = 0;
                } else {
                    endRound();
                }
                break;
            case 0:
                final int[] row = orderTable[swapIndex];
                // A side 0 row fights the enemies, a side 1 row the party. A skipped turn goes
                // straight to 3, with no pause.
                animState = act(unitAt(row), row[0] == 0 ? targets : units) ? 1 : 3;
                shownAt = now();
                break;
            case 1:
                // The damage line stays up for at least 600 ms.
                if (now() - shownAt >= 600) {
                    currentText = null;
                    animState = 3;
                }
                break;
            case 3:
                swapIndex++;
                animState = 4;
                break;
            default:
                break;
            }
        }
    }

    /** Reads one key for the member choosing: a command, then for an attack its target. */
    private void chooseCommand() {
        // Every living member has chosen, so the round starts.
        if (chooser >= unitCount) {
            startRound();
            return;
        }
        final int key = canvas.getKeyStates();
        if (key == 0) {
            return;
        }
        final Unit unit = units[chooser];
        // Key states are compared whole, so two keys held together match none of these.
        final boolean confirm = key == GameCanvas.FIRE_PRESSED || key == -6;
        if (choosingTarget) {
            if (key == GameCanvas.LEFT_PRESSED || key == GameCanvas.RIGHT_PRESSED) {
                unit.targetIndex = nextLiving(targets, unit.targetIndex, key == GameCanvas.LEFT_PRESSED ? -1 : 1);
            } else if (confirm) {
                unit.actionType = 0;
                // actionValue is the attacker's tier, which act uses to load the animation.
                unit.actionValue = unit.member.getTier();
                choosingTarget = false;
                cursor = 0;
                chooser = nextChooser(chooser);
            } else if (key == -7 || key == 42) {
                choosingTarget = false;
            }
        } else if (key == GameCanvas.UP_PRESSED || key == GameCanvas.DOWN_PRESSED) {
            // Adding length - 1 steps back modulo 3, so up from 0 goes to 2.
            cursor = (cursor + (key == GameCanvas.UP_PRESSED ? COMMANDS.length - 1 : 1)) % COMMANDS.length;
        } else if (confirm) {
            switch (COMMANDS[cursor]) {
            case 0:
                unit.targetIndex = nextLiving(targets, -1, 1);
                choosingTarget = true;
                break;
            case 3:
                // Escape always succeeds and ends the loop with neither victory nor defeat.
                stateCode = 2;
                break;
            default:
                // Auto: this member and the ones after it attack random living enemies.
                for (int i = chooser; i < unitCount; i++) {
                    units[i].actionType = 0;
                    units[i].actionValue = units[i].member.getTier();
                    units[i].targetIndex = randomLiving(targets);
                }
                chooser = unitCount;
                break;
            }
        }
        // Waiting for release makes one press one step; a held key does not repeat.
        TitleCanvas.waitKeyRelease(canvas);
    }

    /** The next living member after index i, or unitCount when none is left to choose. */
    private int nextChooser(final int i) {
        for (int j = i + 1; j < unitCount; j++) {
            if (units[j].isAlive()) {
                return j;
            }
        }
        // Returns unitCount rather than -1, so chooser >= unitCount means everyone has chosen.
        return unitCount;
    }

    /** The enemies pick random living members; everyone alive acts, fastest first. */
    private void startRound() {
        for (int i = 0; i < targetCount; i++) {
            targets[i].actionType = 0;
            targets[i].actionValue = targets[i].member.getTier();
            // Targets are drawn now. One that has fallen by this unit's turn is redrawn in act.
            targets[i].targetIndex = randomLiving(units);
        }
        final Vector order = new Vector();
        for (int side = 0; side < 2; side++) {
            final Unit[] list = side == 0 ? units : targets;
            for (int i = 0; i < list.length; i++) {
                if (list[i].isAlive()) {
                    final int speed = list[i].member.calcSpd();
                    int at = 0;
                    // With >=, a unit goes after every equally fast one, so ties keep the party
                    // first and list order within a side.
                    while (at < order.size() && unitAt((int[]) order.elementAt(at)).member.calcSpd() >= speed) {
                        at++;
                    }
                    order.insertElementAt(new int[] { side, i }, at);
                }
            }
        }
        orderTable = new int[order.size()][];
        order.copyInto(orderTable);
        // The order is fixed for the round; speed changes during the round have no effect on it.
        swapIndex = 0;
        animState = 4;
        stateCode = 1;
    }

    /** The unit of an orderTable row. */
    private Unit unitAt(final int[] row) {
        return (row[0] == 0 ? units : targets)[row[1]];
    }

    /** States act and wear off on the living, the round counter moves on, and choosing starts again. */
    private void endRound() {
        for (int i = 0; i < all.length; i++) {
            if (all[i].isAlive()) {
                // Only the living. Effects act before expired ones are removed, and both use the
                // round before it advances.
                StatusEffect.applyEffects(all[i]);
                StatusEffect.removeExpired(all[i].effects, round);
            }
        }
        round++;
        cursor = 0;
        chooser = nextChooser(-1);
        stateCode = 0;
    }

    /**
     * The attack of unit on its target among foes (a random living one when that one has fallen):
     * its animation, the damage (attack less defence, at least 1, doubled by a critical hit), and
     * the states of its weapon. A fallen or stunned unit skips its turn; returns whether it acted.
     */
    private boolean act(final Unit unit, final Unit[] foes) {
        if (!unit.isAlive() || StatusEffect.hasStunEffect(unit.effects, 0)) {
            return false;
        }
        int t = unit.targetIndex;
        // An out-of-range or fallen target gives way to a random living foe.
        if (t < 0 || t >= foes.length || !foes[t].isAlive()) {
            t = randomLiving(foes);
        }
        if (t < 0) {
            return false;
        }
        final Unit target = foes[t];
        // Attack 12 against defence 15 still deals 1.
        int damage = Math.max(1, unit.member.calcAtk() - target.member.calcDef());
        // >>> 16 makes the value non-negative, so the roll runs from 1 to 100. A calcCri of 25
        // crits on rolls 1 to 25.
        final boolean critical = (LayoutConstants.random.nextInt() >>> 16) % 100 + 1 <= unit.member.calcCri();
        if (critical) {
            damage *= 2;
        }
        final Animation animation = Animation.loadAnimation(unit.actionValue);
        // The animation plays only when it loads and both units have sprites; the damage applies
        // either way.
        if (animation != null && unit.sprite != null && target.sprite != null) {
            unit.sprite.acting = true;
            target.sprite.targeted = true;
            animation.setSheets(sprites());
            animation.render(canvas, graphics, this);
            unit.sprite.acting = false;
            target.sprite.targeted = false;
        }
        target.member.setCurHp(target.member.getCurHp() - damage);
        final Equipment weapon = unit.member.getItemAt(0);
        // States come only from the slot 0 equipment and land only on a target that survived the
        // hit.
        if (weapon != null && target.isAlive()) {
            StatusEffect.applyStates(target, null, null, weapon.stateIds, weapon.stateChances);
        }
        currentText = (critical ? TextResources.criticalHitText() + " " : "") + target.member.name + " -" + damage;
        return true;
    }

    /** The sprites of every unit, party first. */
    private Sprite2[] sprites() {
        final Vector found = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i].sprite != null) {
                found.addElement(all[i].sprite);
            }
        }
        final Sprite2[] sheets = new Sprite2[found.size()];
        found.copyInto(sheets);
        return sheets;
    }

    /** The next living unit of list from index from in steps of step (wrapping), or -1. */
    private static int nextLiving(final Unit[] list, final int from, final int step) {
        for (int i = 1; i <= list.length; i++) {
            // The double modulo keeps j in range for a negative step: from 0 with step -1 over 3
            // units gives 2. The index from itself is checked last.
            final int j = ((from + step * i) % list.length + list.length) % list.length;
            if (list[j].isAlive()) {
                return j;
            }
        }
        return -1;
    }

    /** A random living unit of list, or -1. */
    private static int randomLiving(final Unit[] list) {
        int living = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].isAlive()) {
                living++;
            }
        }
        // >>> 16 keeps the draw non-negative before the modulo.
        return living == 0 ? -1 : nthLiving(list, (LayoutConstants.random.nextInt() >>> 16) % living);
    }

    private static int nthLiving(final Unit[] list, int n) {
        for (int i = 0; i < list.length; i++) {
            // n counts down over living units only, so n = 0 picks the first living unit.
            if (list[i].isAlive() && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    /** Every unit placed after changes of HP, then the backdrop, the sprites and the overlay. */
    void updateUnits() {
        for (int i = 0; i < all.length; i++) {
            all[i].refresh();
        }
        clearFrame(graphics);
        drawSprites();
        drawOverlay();
    }

    void clearFrame(final Graphics g) {
        TitleCanvas.fillScreen(g, 0);
        if (cursorLayer != null) {
            cursorLayer.paint(g);
        }
    }

    void drawSprites() {
        for (int i = 0; i < all.length; i++) {
            if (all[i].sprite != null) {
                all[i].sprite.paint(graphics);
            }
        }
    }

    /**
     * The party's names, HP and MP at the bottom; in the strip at the top the line now shown, or
     * the command menu of the member choosing, or the target with a marker over it.
     */
    void drawOverlay() {
        final Graphics g = graphics;
        final int textX = LayoutConstants.coordinates[4];
        final int textY = LayoutConstants.coordinates[5];
        // Three lines up from the bottom, one for each of at most three active members.
        int y = TitleCanvas.screenHeight - 3 * TitleCanvas.lineHeight - 2;
        for (int i = 0; i < unitCount; i++) {
            final Member member = units[i].member;
            g.setColor(stateCode == 0 && i == chooser ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(member.name, 4, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("HP " + member.getCurHp() + "/" + units[i].getMaxHp(), 56, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("MP " + member.getCurMp(), 128, y, Graphics.TOP | Graphics.LEFT);
            y += TitleCanvas.lineHeight;
        }
        // The strip shows only when there is a line to show or a member is choosing.
        if (currentText == null && (stateCode != 0 || chooser >= unitCount)) {
            return;
        }
        drawBackground(g, backgroundX);
        g.setColor(0xFFFFFF);
        if (currentText != null) {
            g.drawString(currentText, textX, textY, Graphics.TOP | Graphics.LEFT);
        } else if (choosingTarget) {
            final Unit target = targets[units[chooser].targetIndex];
            g.drawString(TextResources.targetLabel() + target.member.name, textX, textY, Graphics.TOP | Graphics.LEFT);
            if (target.sprite != null) {
                // A downward marker 6 pixels tall whose tip sits 2 pixels above the sprite's top.
                g.fillTriangle(target.sprite.anchorX - 4, target.sprite.posY - 8, target.sprite.anchorX + 4, target.sprite.posY - 8, target.sprite.anchorX, target.sprite.posY - 2);
            }
        } else {
            g.drawString(units[chooser].member.name, textX, textY, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < COMMANDS.length; i++) {
                g.setColor(i == cursor ? 0xFFFF00 : 0xFFFFFF);
                g.drawString(TextResources.getActionName(COMMANDS[i]), 96, textY + i * TitleCanvas.lineHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** The message strip across the top of the screen. */
    void drawBackground(final Graphics g, final int x) {
        // g is not used; MessageBox paints the strip.
        MessageBox.paintStrip(x, LayoutConstants.coordinates[1]);
    }

    void drawForeground() {
        TitleCanvas.clearBottomBar(graphics);
    }
}
