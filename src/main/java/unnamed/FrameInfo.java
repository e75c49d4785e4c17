package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * What an animation frame shows: a byte part index (1-based, 0 for none), then whether the part's
 * length comes before the frame, whether the units it plays over are hidden, and whether the
 * acting units are hidden.
 */
final class FrameInfo {
    int partIndex;
    boolean usePartWidth;
    boolean hideSprite;
    boolean hideActions;

    FrameInfo(final DataInputStream in) throws IOException {
        // readByte is signed, so a stored value above 127 comes back negative.
        partIndex = in.readByte();
        usePartWidth = in.readBoolean();
        hideSprite = in.readBoolean();
        hideActions = in.readBoolean();
    }
}
