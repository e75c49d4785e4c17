/*
 * Draws the party status screen and applies experience gains. start repaints every active member
 * each frame from the shared party, flushes, then polls the keys. addExp is static and works apart
 * from any menu instance, loading one level-table row per pass.
 */
package unnamed;

import current.HeroLoader;
import current.Member;
import current.RPGMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The party menu.
 */
final class PartyMenu {
    Runnable onExit;
    private GameCanvas canvas;
    private Graphics graphics;

    PartyMenu(final GameCanvas canvas, final Graphics graphics) {
        this.canvas = canvas;
        this.graphics = graphics;
    }

    /** Shows each active member's name, level, HP and MP until -7 or '*' closes the menu. */
    void start() {
        while (true) {
            TitleCanvas.fillScreen(graphics, 0);
            graphics.setColor(0xFFFFFF);
            final Vector party = RPGMIDlet.instance.party.activeMembers;
            for (int i = 0; i < party.size(); i++) {
                final Member member = (Member) party.elementAt(i);
                // Each member takes three line heights, with name and level on the first line and
                // HP and MP on the second. With lineHeight 12, member 1 starts at y 8 + 1·3·12 =
                // 44.
                final int y = 8 + i * 3 * TitleCanvas.lineHeight;
                graphics.drawString(member.name, 8, y, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("Lv " + member.getLevel(), 96, y, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("HP " + member.getCurHp() + "/" + member.calcMaxHp(0), 16, y + TitleCanvas.lineHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("MP " + member.getCurMp() + "/" + member.calcMaxMp(), 96, y + TitleCanvas.lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            canvas.flushGraphics();
            // Keys are read after the flush, so the screen is drawn at least once before the menu
            // can close.
            final int key = canvas.getKeyStates();
            if (key == -7 || key == 42) {
                return;
            }
            TitleCanvas.sleep(33);
        }
    }

    /**
     * Gives the member amount exp, then raises the level while the exp reaches the next record of
     * "/text/Lv/<id>", taking that record's values; current HP and MP stay. Returns the levels
     * gained.
     */
    static int addExp(final int amount, final Member member) {
        member.setExp(member.getExp() + amount);
        int gained = 0;
        int[] next;
        // Index 6 of the row is the exp needed for that level, and a null row ends the loop. Level
        // 4 with 250 exp, and rows needing 200 and 300, gives one pass and returns 1.
        while ((next = new HeroLoader().loadLevelTable(member.id, member.getLevel() + 1)) != null && member.getExp() >= next[6]) {
            // The level must rise inside the loop, because the condition reads getLevel() + 1 for
            // the next row.
            member.setLevel(member.getLevel() + 1);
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
