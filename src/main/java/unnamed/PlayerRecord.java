package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The hero's part of a save: sheet name, map id, tile y and x, frame, facing, steps per frame and
 * the map music. Neither string may be null.
 */
final class PlayerRecord {
    String name;
    int money;
    byte mapId, posX, posY, direction, status;
    String label;

    PlayerRecord() {
    }

    PlayerRecord(final String name, final int money, final byte mapId, final byte posX, final byte posY, final byte direction, final byte status, final String label) {
        this.name = name;
        this.money = money;
        this.mapId = mapId;
        this.posX = posX;
        this.posY = posY;
        this.direction = direction;
        this.status = status;
        this.label = label;
    }

    /** UTF name, int, five bytes, UTF label: the order TitleCanvas reads back. */
    byte[] toBytes() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(name);
            out.writeInt(money);
            out.writeByte(mapId);
            out.writeByte(posX);
            out.writeByte(posY);
            out.writeByte(direction);
            out.writeByte(status);
            out.writeUTF(label);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }
}
