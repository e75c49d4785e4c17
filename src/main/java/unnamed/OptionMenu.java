/*
 * Shows up to three labelled choices in a message box, lets the player move a cursor with up and
 * down and confirm with fire, then runs the command list tied to the chosen option. The
 * constructor only stores its inputs, and show does all the work in a blocking loop over
 * GameScreen.instance, hiding options whose required switch is off.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;

public final class OptionMenu extends Scene {
    private int cancelIndex;
    private int alignment;
    private String[] labels;
    private int[] requiredSwitches;
    private Vector[] actions;

    /**
     * The three branch lists line up with the labels and switch ids by position, and any branch
     * may be null.
     */
    OptionMenu(final int alignment, final Vector branch1, final Vector branch2, final Vector branch3, final String[] labels, final int[] requiredSwitches, final int unused, final int cancelIndex) {
        this.actions = new Vector[3];
        this.alignment = alignment;
        this.actions[0] = branch1;
        this.actions[1] = branch2;
        this.actions[2] = branch3;
        this.labels = labels;
        this.requiredSwitches = requiredSwitches;
        this.cancelIndex = cancelIndex;
        this.anchor = 19;
    }

    final void show(final ScriptEvent event) {
        // A local copy is adjusted so that the stored cancel position, counted over all options,
        // stays unchanged between showings.
        int cancelIndex = this.cancelIndex;
        int visibleCount = 0;
        int optionCount;
        // Trailing empty labels are not options
        for (optionCount = 3; this.labels[optionCount - 1].equals(""); --optionCount) {}
        final int[] validIndices = new int[3];
        for (int i = 0; i < optionCount; ++i) {
            // Switch ids are one-based and zero means no requirement. A hidden option shifts later
            // positions down, so the cancel position moves with them: with cancel 2 and option 1
            // hidden it becomes 1. If the cancel option itself is hidden it becomes -1, and then
            // no position cancels.
            if (this.requiredSwitches[i] != 0 && !GameScreen.instance.mapData.switches[this.requiredSwitches[i] - 1]) {
                if (cancelIndex == visibleCount) {
                    cancelIndex = -1;
                }
                else if (cancelIndex > visibleCount) {
                    --cancelIndex;
                }
                validIndices[visibleCount] = i;
            }
            else {
                validIndices[visibleCount] = i;
                ++visibleCount;
            }
        }
        int boxY = 0;
        // Alignment 0 puts the box at the top, 1 centres it and 2 sets it against the bottom,
        // using the speak frame's height; other values leave it at the top.
        switch (this.alignment) {
            case 0: {
                boxY = 0;
                break;
            }
            case 1: {
                boxY = (TitleCanvas.screenHeight - ((Layer)GameScreen.instance.speakFrame).getHeight()) / 2;
                break;
            }
            case 2: {
                boxY = TitleCanvas.screenHeight - ((Layer)GameScreen.instance.speakFrame).getHeight();
                break;
            }
        }
        // Row y positions: with lineHeight 17 and boxY 0 they are 5, 22 and 39.
        final int[] yPositions = { 0 * TitleCanvas.lineHeight + 5 + boxY, 1 * TitleCanvas.lineHeight + 5 + boxY, 2 * TitleCanvas.lineHeight + 5 + boxY };
        final int textX = 4 + ((Layer)GameScreen.instance.cursor).getWidth();
        int cursorIndex = 0;
        int keyStates;
        while (true) {
            GameScreen.instance.drawScene();
            MessageBox.paintStrip(0, boxY);
            GameScreen.instance.graphics.setColor(16777215);
            keyStates = GameScreen.instance.canvas.getKeyStates();
            for (int i = 0; i < visibleCount; ++i) {
                if (!this.labels[validIndices[i]].equals("")) {
                    if (cursorIndex == i) {
                        ((Layer)GameScreen.instance.cursor).setPosition(0, yPositions[i]);
                        GameScreen.instance.cursor.paint(GameScreen.instance.graphics);
                    }
                    GameScreen.instance.graphics.drawString(this.labels[validIndices[i]], textX, yPositions[i], 0);
                }
            }
            // Only an exact single-key state counts, so combined keys move nothing; up wraps from
            // the first row to the last, and down wraps back to the first.
            switch (keyStates) {
                case GameCanvas.UP_PRESSED: {
                    if (--cursorIndex < 0) {
                        cursorIndex = visibleCount - 1;
                        break;
                    }
                    break;
                }
                case GameCanvas.DOWN_PRESSED: {
                    cursorIndex = (cursorIndex + 1) % visibleCount;
                    break;
                }
            }
            // FIRE ends the loop; the choice is then taken after the key is released.
            if (keyStates == GameCanvas.FIRE_PRESSED) {
                break;
            }
            TitleCanvas.sleep(100);
            GameScreen.instance.canvas.flushGraphics();
        }
        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
        // Positions map back through validIndices to original option indices; picking the cancel
        // position, or an option without a list, runs nothing.
        if (cursorIndex != cancelIndex && this.actions[validIndices[cursorIndex]] != null) {
            event.executeCommands(this.actions[validIndices[cursorIndex]]);
        }
    }
}
