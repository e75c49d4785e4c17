/*
 * Holds one animation frame read from a stream: its duration, a solid flag, move, effect and
 * colour codes, quads of four shorts, and a list of placed parts. render draws those parts from
 * the owning Sprite2's part table and image sheets at a position, optionally mirrored, and culls
 * parts outside the clip.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
    public short length;
    public boolean solid;
    public int moveId;
    public byte effectId;
    public byte colorCode;
    private short[][] quads;
    private short[][] links;

    public SpriteFrame(final DataInputStream dis) {
        this.read(dis);
    }

    private void read(final DataInputStream dis) {
        try {
            this.length = dis.readShort();
            this.solid = dis.readBoolean();
            this.moveId = dis.readInt();
            this.effectId = dis.readByte();
            this.colorCode = dis.readByte();
            this.quads = new short[dis.readShort()][4];
            for (int i = 0; i < this.quads.length; ++i) {
                for (int j = 0; j < 4; ++j) {
                    this.quads[i][j] = dis.readShort();
                }
            }
            // Each placed part is three shorts: an index into the sprite's parts, then x and y
            // offsets.
            this.links = new short[dis.readShort()][3];
            for (int k = 0; k < this.links.length; ++k) {
                this.links[k][0] = dis.readShort();
                this.links[k][1] = dis.readShort();
                this.links[k][2] = dis.readShort();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    final void render(final Graphics graphics, final Sprite2 sprite, final int x, final int y, final int transform) {
        // Walking the list backwards draws the last entry first, so earlier entries end up on top.
        for (int i = this.links.length - 1; i >= 0; --i) {
            final Link link = sprite.parts[this.links[i][0]];
            final short offsetX = this.links[i][1];
            final short offsetY = this.links[i][2];
            final ImageSet imageSet = sprite.images[link.sheetIndex];
            final ImagePart imagePart = imageSet.parts[link.regionIndex];
            // Transform 2 mirrors the part horizontally inside the sprite's width
            final int drawX = (transform != 2) ? offsetX : (sprite.width - offsetX - ((link.orientation == 4 || link.orientation == 7 || link.orientation == 6 || link.orientation == 5) ? imagePart.height : imagePart.width));
            int orientation = link.orientation;
            if (transform != 0) {
                if (link.orientation == 4 || link.orientation == 7 || link.orientation == 6 || link.orientation == 5) {
                    // A rotated part is drawn with its axes swapped, so the horizontal mirror is
                    // its vertical flip bit (1) combined with its own orientation.
                    orientation = (link.orientation ^ transform ^ 0x3);
                }
                else {
                    // The two XORs with 2 cancel, leaving transform ^ orientation; with transform
                    // 2 this toggles the mirror bit, turning 0 into 2 and 3 into 1.
                    orientation = (transform ^ link.orientation ^ 0x2 ^ 0x2);
                }
            }
            // A part is drawn only when its top-left corner lies within the clip rectangle widened
            // left and up by the part's size.
            if (drawX + x >= graphics.getClipX() - imagePart.width && drawX + x < graphics.getClipX() + graphics.getClipWidth() && offsetY + y >= graphics.getClipY() - imagePart.height && offsetY + y < graphics.getClipY() + graphics.getClipHeight()) {
                graphics.drawRegion(imageSet.getImage(), imagePart.srcX, imagePart.srcY, imagePart.width, imagePart.height, orientation, drawX + x, offsetY + y, 0);
            }
        }
    }
}
