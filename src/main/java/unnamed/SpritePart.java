package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An overlay sprite of an animation: int sprite id under /file/newsprite/, then a byte that is 0
 * when the part is drawn over the animation's own sheets.
 */
final class SpritePart {
    Sprite2 sprite;
    int shared;

    SpritePart(final DataInputStream in) throws IOException {
        // The sprite is loaded while the stream is read, before the shared byte; the file order is
        // id, then byte.
        sprite = Sprite2.loadSpriteFrom(in.readInt(), "/file/newsprite/");
        shared = in.readByte();
    }
}
