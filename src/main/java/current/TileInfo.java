package current;

/**
 * The target kind of a skill id: the kind of the equipment record with that id, 0 when there is
 * none.
 */
public final class TileInfo
{
    public int type;

    public TileInfo(int id)
    {
        // Each construction reads an equipment resource.
        Equipment equipment = RPGMIDlet.instance.layerSetup.getEquipment(id);
        if (equipment != null) {
            type = equipment.kind;
        }
    }
}
