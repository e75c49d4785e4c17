/*
 * Reads one part reference from a stream, in order: a byte sheet index, a short region index and a
 * byte orientation.
 */
package unnamed;

import java.io.DataInputStream;

public final class Link {
    public byte sheetIndex;
    public short regionIndex;
    public byte orientation;

    public Link(final DataInputStream dis) {
        try {
            this.sheetIndex = dis.readByte();
            this.regionIndex = dis.readShort();
            this.orientation = dis.readByte();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
