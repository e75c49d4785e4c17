package unnamed;

import current.HeroLoader;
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

    /**
     * Gives the member amount exp, then raises the level while the exp reaches the next record of
     * "/text/Lv/<id>", taking that record's values; current HP and MP stay. Returns the levels
     * gained.
     */
    static int applyTo(final int amount, final Member member) {
        member.setExp(member.getExp() + amount);
        int gained = 0;
        int[] next;
        while ((next = new HeroLoader().loadLevelTable(member.id, member.getCriBonus() + 1)) != null && member.getExp() >= next[6]) {
            member.setCriBonus(member.getCriBonus() + 1);
            member.setEvaBonus(next[0]);
            member.setHpExtra(next[1]);
            member.setMpExtra(next[2]);
            member.setSpdExtra(next[3]);
            member.setMagExtra(next[4]);
            member.setHitExtra(next[5]);
            member.setEvaExtra(next[7]);
            member.setCriExtra(next[8]);
            member.setMaxDefExtra(next[9]);
            gained++;
        }
        return gained;
    }
}
