/*
 * Each call opens a fresh stream and parses a new record, with nothing cached, so two lookups of
 * one id give two distinct objects.
 */
package current;

import java.io.DataInputStream;

import unnamed.Gate;

/**
 * Item and equipment definitions by id, read from "/text/Item/<id>" and "/text/Equip/<id>". A
 * missing or unreadable record gives null.
 */
public final class LayerSetup
{
    public final Item getItem(int id)
    {
        try {
            DataInputStream in = new DataInputStream(Gate.openResource(getClass(), "/text/Item/" + id));
            Item item = new Item(in);
            in.close();
            // The record holds no id of its own, so the number from the path is set after parsing.
            item.id = id;
            return item;
        }
        catch (Exception e) {
            return null;
        }
    }

    public final Equipment getEquipment(int id)
    {
        try {
            DataInputStream in = new DataInputStream(Gate.openResource(getClass(), "/text/Equip/" + id));
            Equipment equipment = new Equipment(in);
            in.close();
            equipment.id = id;
            return equipment;
        }
        catch (Exception e) {
            return null;
        }
    }
}
