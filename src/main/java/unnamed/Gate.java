package unnamed;

import current.Config;
import current.LayerSetup;
import current.RPGMIDlet;

import java.io.InputStream;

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
    static boolean bought;

    /** The running battle; ScriptEvent clears it when the battle is over. */
    public static Gate active;

    private RPGMIDlet midlet;

    public Gate(final RPGMIDlet midlet, final int a, final int b, final int c, final int d, final int e) {
        this.midlet = midlet;
    }

    /** Registers the MIDlet, creates its caches and definitions, then shows the title. */
    public void start() {
        midlet.registerInstance();
        RPGMIDlet.instance.config = new Config();
        RPGMIDlet.instance.layerSetup = new LayerSetup();
        midlet.startDisplay();
    }

    /** The resource at path, or null when there is none. */
    public static InputStream openResource(final Class owner, final String path) {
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
    public int defaultDuration;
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

    public Gate(final GameCanvas canvas, final Graphics graphics, final int[] enemyIds) {
        this.canvas = canvas;
        this.graphics = graphics;
        active = this;
    }

    public void run() {
    }

    void handleInput() {
    }

    void updateUnits() {
    }

    void clearFrame(final Graphics g) {
    }

    void drawSprites() {
    }

    void drawOverlay() {
    }

    void drawBackground(final Graphics g, final int x) {
    }

    void drawForeground() {
    }
}
