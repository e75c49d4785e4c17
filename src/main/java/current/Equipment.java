/*
 * Describes one equipment record and parses it from a binary stream in a fixed field order. The
 * stream constructor consumes one full record from the stream's current position, including fields
 * it discards. The two-string constructor builds a record that carries only a name and a
 * description. Member adds up the numeric fields of its equipped records into derived stats:
 * attack goes into max HP and defense into max MP.
 */
package current;

import java.io.DataInputStream;
import java.io.IOException;

public final class Equipment
{
    public int id;
    public byte kind;
    public int price;
    public String itemName;
    public String description;
    public short attack;
    public short defense;
    public short spdBonus;
    public short magBonus;
    public short hitBonus;
    public short evaBonus;
    public short criBonus;
    public short resBonus;
    public short atkBonus;
    public short defBonus;
    public short maxDefBonus;
    public short maxAtkBonus;
    public short hpBonus;
    public short mpBonus;
    public short extraO;
    public short extraP;
    public boolean usable;
    /**
     * Null when the stream's count byte is zero or negative; otherwise it holds one id per entry.
     */
    public int[] memberIds;
    public int[] stateIds;
    /**
     * Parallel to stateIds: entry i is the chance read right after stateIds[i], and both arrays
     * stay null together.
     */
    public byte[] stateChances;
    public int[] skillIds;
    public byte[] skillChances;

    public Equipment(DataInputStream paramDataInputStream)
        throws IOException
    {
        // The read order differs from the declaration order, since atkBonus and defBonus come
        // before evaBonus in the stream. Every read, kept or discarded, must stay in its place, or
        // all later fields shift.
        price = paramDataInputStream.readInt();
        kind = paramDataInputStream.readByte();
        itemName = paramDataInputStream.readUTF();
        description = paramDataInputStream.readUTF();
        attack = paramDataInputStream.readShort();
        defense = paramDataInputStream.readShort();
        spdBonus = paramDataInputStream.readShort();
        magBonus = paramDataInputStream.readShort();
        hitBonus = paramDataInputStream.readShort();
        // Discarded short; it still consumes two bytes.
        paramDataInputStream.readShort();
        atkBonus = paramDataInputStream.readShort();
        defBonus = paramDataInputStream.readShort();
        evaBonus = paramDataInputStream.readShort();
        criBonus = paramDataInputStream.readShort();
        resBonus = paramDataInputStream.readShort();
        maxDefBonus = paramDataInputStream.readShort();
        maxAtkBonus = paramDataInputStream.readShort();
        hpBonus = paramDataInputStream.readShort();
        mpBonus = paramDataInputStream.readShort();
        extraO = paramDataInputStream.readShort();
        extraP = paramDataInputStream.readShort();
        usable = paramDataInputStream.readBoolean();
        // Discarded byte; it must still be read to reach the first count.
        paramDataInputStream.readByte();
        
        byte b1;
          
        // The count is a signed byte, so a list holds at most 127 entries. A count of 0 or below
        // reads nothing and leaves the array null.
        if ((b1 = paramDataInputStream.readByte()) > 0)
        {
            memberIds = new int[b1];
            for (int i = 0; i < b1; i++)
                memberIds[i] = paramDataInputStream.readInt();
        }

        if ((b1 = paramDataInputStream.readByte()) > 0)
        {
            stateIds = new int[b1];
            stateChances = new byte[b1];
            for (int j = 0; j < b1; j++)
            {
                stateIds[j] = paramDataInputStream.readInt();
                stateChances[j] = paramDataInputStream.readByte();
            }
        }

        if ((b1 = paramDataInputStream.readByte()) > 0)
        {
            skillIds = new int[b1];
            skillChances = new byte[b1];
            for (int k = 0; k < b1; k++)
            {
                skillIds[k] = paramDataInputStream.readInt();
                skillChances[k] = paramDataInputStream.readByte();
            }
        }

        // A trailing string ends the record and is discarded.
        paramDataInputStream.readUTF();
    }

    /**
     * Only the name and description are set: every numeric field is 0, usable is false and the
     * arrays are null.
     */
    public Equipment(String paramString1, String paramString2)
    {
      itemName = paramString1;
      description = paramString2;
    }
}
