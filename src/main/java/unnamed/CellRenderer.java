package unnamed;

import javax.microedition.lcdui.Graphics;

final class CellRenderer {
    private SpritePart part;
    private Sprite2[] sheets;
    private int start;
    private int lastIndex;
    private final Animation animation;

    public CellRenderer(Animation animation, int start, SpritePart part, Sprite2[] sheets) {
        this.animation = animation;
        this.lastIndex = -1;
        this.start = start;
        this.part = part;
        // When shared is 0 the animation's own sheets are used and the sheets argument is ignored.
        if (part.shared == 0) {
            this.sheets = animation.sheets;
        }
        else {
            this.sheets = sheets;
        }
    }

    public final void draw(final Graphics g) {
        if (this.part.sprite.findFrameAt(this.start, this.animation.elapsedTime) != -1) {
            final int xx = 0;
            final int yy = 0;
            // The frame is looked up a second time with the same inputs, so it matches the check
            // above and is never -1 here.
            final int frame = this.part.sprite.findFrameAt(this.start, this.animation.elapsedTime);
            for (int i = 0; i < this.sheets.length; ++i) {
                final int x = this.sheets[i].anchorX - this.part.sprite.width / 2;
                final int y = this.sheets[i].anchorY - this.part.sprite.height / 2;
                // Only sheets whose targeted flag is set get the part sprite drawn over them,
                // centred on the sheet's anchor.
                if (this.sheets[i].targeted) {
                    this.part.sprite.frameIndex = frame;
                    this.part.sprite.setPosition(xx + x, yy + y);
                    this.part.sprite.paint(g);
                }
            }
            final SpriteFrame currentFrame = this.part.sprite.frames[frame];
            // The effect is queued and the colour applied once, when the frame comes up.
            if (frame != this.lastIndex) {
                this.lastIndex = frame;
                if (currentFrame.effectId > 0) {
                    this.animation.effects.addElement(new Effect(currentFrame.effectId));
                }
                this.animation.applyColor(currentFrame);
            }
        }
    }
}
