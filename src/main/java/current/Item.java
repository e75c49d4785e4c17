package current;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One item record from "/text/Item/<id>": price, icon frame, name, description, then the hidden
 * and available flags. The loader sets the id.
 */
public final class Item
{
    public int id;
    public int price;
    public byte icon;
    public String name;
    public String description;
    public boolean hidden;
    public boolean available;

    /**
     * Reads follow the record's field order, and readUTF expects its two-byte length prefix.
     * Reordering these reads misreads every field after the change.
     */
    public Item(DataInputStream in) throws IOException
    {
        price = in.readInt();
        icon = in.readByte();
        name = in.readUTF();
        description = in.readUTF();
        hidden = in.readBoolean();
        available = in.readBoolean();
    }
}
