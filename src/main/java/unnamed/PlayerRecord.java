package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The hero's part of a save: sheet name, map id, tile y and x, frame, facing, steps per frame and
 * the map music. Neither string may be null.
 */
final class PlayerRecord {
    String imageName;
    int mapId;
    byte tileY, tileX, frame, direction, steps;
    String music;

    /**
     * The strings stay null here, and writeUTF throws on null, so both must be set before toBytes.
     */
    PlayerRecord() {
    }

    PlayerRecord(final String imageName, final int mapId, final byte tileY, final byte tileX, final byte frame, final byte direction, final byte steps, final String music) {
        this.imageName = imageName;
        this.mapId = mapId;
        this.tileY = tileY;
        this.tileX = tileX;
        this.frame = frame;
        this.direction = direction;
        this.steps = steps;
        this.music = music;
    }

    /** UTF image name, int, five bytes, UTF music: the order TitleCanvas reads back. */
    byte[] toBytes() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(imageName);
            out.writeInt(mapId);
            out.writeByte(tileY);
            out.writeByte(tileX);
            out.writeByte(frame);
            out.writeByte(direction);
            out.writeByte(steps);
            out.writeUTF(music);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }
}
