package unnamed;

import current.Member;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The party menu.
 */
final class BattleScene {
    Runnable onExit;
    private GameCanvas canvas;
    private Graphics graphics;

    BattleScene(final GameCanvas canvas, final Graphics graphics) {
        this.canvas = canvas;
        this.graphics = graphics;
    }

    void start() {
    }

    static int applyTo(final int amount, final Member member) {
        return 0;
    }
}
