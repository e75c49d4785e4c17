package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A rectangle of an image: four shorts, x, y, width and height.
 */
final class ImagePart {
    short srcX, srcY, width, height;

    ImagePart(final DataInputStream in) throws IOException {
        // Each short is two big-endian bytes, so one part takes eight bytes of the stream.
        srcX = in.readShort();
        srcY = in.readShort();
        width = in.readShort();
        height = in.readShort();
    }
}
