package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Command 0: the target map, tile and facing (0 up, 1 down, 2 left, 3 right, negative to keep),
 * whether the music changes and whether the screen is wiped.
 */
final class MapTransfer extends Scene {
    int targetMap;
    byte targetX, targetY, facing;
    boolean changeMusic, wipe;

    MapTransfer(final DataInputStream in) throws IOException {
        // anchor holds the command number, as Move sets 9 and MessageBox 1.
        anchor = 0;
        // The stream must hold an int, three bytes and two booleans in this order, 9 bytes in all.
        targetMap = in.readInt();
        targetX = in.readByte();
        targetY = in.readByte();
        facing = in.readByte();
        changeMusic = in.readBoolean();
        wipe = in.readBoolean();
    }
}
