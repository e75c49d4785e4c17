package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.Layer;

public final class OptionMenu extends Scene {
    private int initialIndex;
    private int alignment;
    private String[] labels;
    private int[] enabled;
    private Vector[] actions;

    OptionMenu(final int alignment, final Vector branch1, final Vector branch2, final Vector branch3, final String[] labels, final int[] enabled, final int unused, final int initialIndex) {
        this.actions = new Vector[3];
        this.alignment = alignment;
        this.actions[0] = branch1;
        this.actions[1] = branch2;
        this.actions[2] = branch3;
        this.labels = labels;
        this.enabled = enabled;
        this.initialIndex = initialIndex;
        this.anchor = 19;
    }

    final void show(final ScriptEvent event) {
        int initialIndex = this.initialIndex;
        int visibleCount = 0;
        int optionCount;
        // Trailing empty labels are not options
        for (optionCount = 3; this.labels[optionCount - 1].equals(""); --optionCount) {}
        final int[] validIndices = new int[3];
        for (int i = 0; i < optionCount; ++i) {
            // A locked option is not counted, so the next enabled option overwrites its slot in
            // validIndices.
            if (this.enabled[i] != 0 && !GameScreen.instance.mapData.switches[this.enabled[i] - 1]) {
                // The initial index counts visible options; if it pointed at a locked one it
                // becomes -1 and no longer matches any cursor position.
                if (initialIndex == visibleCount) {
                    initialIndex = -1;
                }
                else if (initialIndex > visibleCount) {
                    --initialIndex;
                }
                validIndices[visibleCount] = i;
            }
            else {
                validIndices[visibleCount] = i;
                ++visibleCount;
            }
        }
        int scrollY = 0;
        switch (this.alignment) {
            case 0: {
                scrollY = 0;
                break;
            }
            case 1: {
                scrollY = (TitleCanvas.screenHeight - ((Layer)GameScreen.instance.speakFrame).getHeight()) / 2;
                break;
            }
            case 2: {
                scrollY = TitleCanvas.screenHeight - ((Layer)GameScreen.instance.speakFrame).getHeight();
                break;
            }
        }
        // Row y positions: with lineHeight 16 and scrollY 0 they are 5, 21 and 37.
        final int[] yPositions = { 0 * TitleCanvas.lineHeight + 5 + scrollY, 1 * TitleCanvas.lineHeight + 5 + scrollY, 2 * TitleCanvas.lineHeight + 5 + scrollY };
        final int textX = 4 + ((Layer)GameScreen.instance.cursor).getWidth();
        int cursorIndex = 0;
        int dir;
        while (true) {
            GameScreen.instance.drawScene();
            Camera.paintStrip(0, scrollY);
            GameScreen.instance.graphics.setColor(16777215);
            dir = GameScreen.instance.canvas.getKeyStates();
            for (int i = 0; i < visibleCount; ++i) {
                if (!this.labels[validIndices[i]].equals("")) {
                    if (cursorIndex == i) {
                        ((Layer)GameScreen.instance.cursor).setPosition(0, yPositions[i]);
                        GameScreen.instance.cursor.paint(GameScreen.instance.graphics);
                    }
                    GameScreen.instance.graphics.drawString(this.labels[validIndices[i]], textX, yPositions[i], 0);
                }
            }
            switch (dir) {
                case 2: {
                    if (--cursorIndex < 0) {
                        cursorIndex = visibleCount - 1;
                        break;
                    }
                    break;
                }
                case 64: {
                    // If every option is locked, visibleCount is 0 and this modulo throws
                    // ArithmeticException.
                    cursorIndex = (cursorIndex + 1) % visibleCount;
                    break;
                }
            }
            // Key state 256 ends the loop; the choice is then taken after the key is released.
            if (dir == 256) {
                break;
            }
            TitleCanvas.sleep(100);
            GameScreen.instance.canvas.flushGraphics();
        }
        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
        // Choosing the initial option runs nothing; a null branch also runs nothing.
        if (cursorIndex != initialIndex && this.actions[validIndices[cursorIndex]] != null) {
            event.executeCommands(this.actions[validIndices[cursorIndex]]);
        }
    }
}
