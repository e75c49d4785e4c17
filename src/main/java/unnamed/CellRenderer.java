package unnamed;

import javax.microedition.lcdui.Graphics;

final class CellRenderer {
    private SpritePart stage;
    private Sprite2[] cells;
    private int index;
    private int lastIndex;
    private final Animation board;

    public CellRenderer(Animation board, int index, SpritePart stage, Sprite2[] cells) {
        this.board = board;
        this.lastIndex = -1;
        this.index = index;
        this.stage = stage;
        // When shared is 0 the board's own sheets are used and the cells argument is ignored.
        if (stage.shared == 0) {
            this.cells = board.sheets;
        }
        else {
            this.cells = cells;
        }
    }

    public final void draw(final Graphics g) {
        if (this.stage.sprite.findFrameAt(this.index, this.board.elapsedTime) != -1) {
            final int xx = 0;
            final int yy = 0;
            // The frame is looked up a second time with the same inputs, so it matches the check
            // above and is never -1 here.
            final int frame = this.stage.sprite.findFrameAt(this.index, this.board.elapsedTime);
            for (int i = 0; i < this.cells.length; ++i) {
                final int x = this.cells[i].anchorX - this.stage.sprite.width / 2;
                final int y = this.cells[i].anchorY - this.stage.sprite.height / 2;
                // Only cells whose hidden flag is set get the stage sprite drawn over them,
                // centred on the cell's anchor.
                if (this.cells[i].hidden) {
                    this.stage.sprite.frameIndex = frame;
                    this.stage.sprite.setPosition(xx + x, yy + y);
                    this.stage.sprite.paint(g);
                }
            }
            final Frame2 currentFrame = this.stage.sprite.frames[frame];
            // The effect is queued and the colour applied once, when the frame comes up.
            if (frame != this.lastIndex) {
                this.lastIndex = frame;
                if (currentFrame.effectId > 0) {
                    this.board.effects.addElement(new Effect(currentFrame.effectId));
                }
                this.board.applyColor(currentFrame);
            }
        }
    }
}
