package current;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The party's money and what it holds. Each held entry is an int[]{id, count}, at most 99 of one
 * id; an entry is dropped when its count reaches 0.
 */
public final class Inventory
{
    /**
     * The cap for each entry. add clamps to it, so no count ever exceeds 99.
     */
    private static final int MAX_COUNT = 99;
    public int money;
    public Vector itemIds = new Vector();
    public Vector equipIds = new Vector();
    /** Emptied on a map change and after a shop; CLDC's Vector has no clear(). */
    public Hashtable pendingItems = new Hashtable();
    public Hashtable pendingEquips = new Hashtable();

    /** Returns how many were added, which is less than count when the stack is full. */
    public final int addItem(int id, int count)
    {
        return add(itemIds, id, count);
    }

    public final int addEquipment(Equipment equipment, int count)
    {
        return add(equipIds, equipment.id, count);
    }

    /** Returns how many were removed, at most the count held. */
    public final int removeItem(int id, int count)
    {
        return remove(itemIds, id, count);
    }

    public final int removeEquipment(int id, int count)
    {
        return remove(equipIds, id, count);
    }

    public final int[] findItem(int id)
    {
        return find(itemIds, id);
    }

    public final int[] findEquipment(int id)
    {
        return find(equipIds, id);
    }

    public final void addMoney(int amount)
    {
        money += amount;
    }

    public final void spendMoney(int amount)
    {
        money -= amount;
    }

    private static int add(Vector held, int id, int count)
    {
        int[] entry = find(held, id);
        if (entry == null) {
            entry = new int[] { id, 0 };
            held.addElement(entry);
        }
        // With 95 held, adding 10 adds 4 and returns 4. A negative count is not clamped from
        // below, so it lowers the held count.
        int added = Math.min(count, MAX_COUNT - entry[1]);
        entry[1] += added;
        // A count left at 0 or below drops the entry, even one that was appended just above.
        if (entry[1] <= 0) {
            held.removeElement(entry);
        }
        return added;
    }

    private static int remove(Vector held, int id, int count)
    {
        int[] entry = find(held, id);
        if (entry == null) {
            return 0;
        }
        // Asking for more than is held takes what is held: with 3 held, removing 5 returns 3.
        int removed = Math.min(count, entry[1]);
        entry[1] -= removed;
        if (entry[1] <= 0) {
            held.removeElement(entry);
        }
        return removed;
    }

    /**
     * A linear scan that returns the first match. Ids stay unique within a Vector because add
     * reuses an existing entry.
     */
    private static int[] find(Vector held, int id)
    {
        for (int i = 0; i < held.size(); i++) {
            int[] entry = (int[]) held.elementAt(i);
            if (entry[0] == id) {
                return entry;
            }
        }
        return null;
    }
}
