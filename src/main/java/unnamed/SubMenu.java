package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * The title's options screen: PlayerMenu's music, volume, controls (in their own colours), staff
 * and version pages, with "back to main menu" where the game menu saves and leaves.
 */
final class SubMenu {
    private final PlayerMenu menu;
    private final GameCanvas canvas;

    SubMenu(final Sprite cursor, final GameCanvas canvas, final Graphics graphics) {
        this.canvas = canvas;
        menu = new PlayerMenu(cursor, canvas, graphics);
        // The items appear in this order, and the menu loop acts on their positions.
        menu.menuItems = new String[] { TextResources.musicLabel(), TextResources.volumeLabel(), TextResources.controlsLabel(), TextResources.creditsLabel(), TextResources.versionNotesLabel(), TextResources.mainMenuLabel() };
        menu.textColors = TextResources.getTextColors();
    }

    /** Returns when the player goes back to the title menu. */
    void show() {
        menu.runLoop();
        // Waiting for the key to be released keeps the press that closed this menu from also
        // acting on the title menu.
        TitleCanvas.waitKeyRelease(canvas);
    }
}
