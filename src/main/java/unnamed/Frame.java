package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One step of a sprite move: four shorts, the owner's frame to show, its x and y offset from the
 * owner's left and top, and how long it lasts in ms.
 */
final class Frame {
    short frameId, offsetX, offsetY, length;

    Frame(final DataInputStream in) throws IOException {
        frameId = in.readShort();
        offsetX = in.readShort();
        offsetY = in.readShort();
        length = in.readShort();
    }
}
