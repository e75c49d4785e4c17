package unnamed;

import current.Inventory;
import current.Member;
import current.Party;
import current.RPGMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * The three record stores. The save store and the system store (the clear record) begin with the
 * same seven header records: 1 whether the data is real and the active party's ids, 2 the money,
 * items and equipment, 3 to 7 the registered heroes. The save store goes on with 8 the hero's
 * record, 9 the switches (0 for on), 10 the variables and from 11 each map's self-switch bytes.
 * The extra store holds one record.
 */
final class RecordManager {
    private static final String SAVE = "save";
    private static final String SYSTEM = "system";
    private static final String EXTRA = "extra";

    /**
     * The arguments are not kept.
     */
    RecordManager(final GameCanvas canvas, final Graphics graphics) {
    }

    /** With real false: the store exists. With real true: it holds data that was really saved. */
    boolean hasSaveStore(final boolean real) {
        return has(SAVE, real);
    }

    boolean hasSystemStore(final boolean real) {
        return has(SYSTEM, real);
    }

    boolean hasExtraStore(final boolean real) {
        return has(EXTRA, real);
    }

    private static boolean has(final String name, final boolean real) {
        try {
            final RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                // A missing store throws from openRecordStore, and an empty first record gives
                // null. Both land in the catch and read as false.
                return !real || store.getRecord(1)[0] == 1;
            } finally {
                closeStore(store);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the whole save store, adding the records it does not have yet. */
    void save(final GameData data, final byte[] player, final boolean create, final boolean real) {
        // The order must match what the readers expect: header 1 to 7, the player record 8,
        // switches 9, variables 10 and map buffers from 11.
        final Vector records = header(real);
        records.addElement(player);
        final byte[] switches = new byte[data.switches.length];
        for (int i = 0; i < switches.length; ++i) {
            // Switches are inverted: {true, false} is stored as {0, 1}.
            switches[i] = (byte) (data.switches[i] ? 0 : 1);
        }
        records.addElement(switches);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < data.variables.length; ++i) {
                out.writeInt(data.variables[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        records.addElement(bytes.toByteArray());
        for (int i = 0; i < data.bufferIds.length; ++i) {
            // A map with no buffer is skipped, so every later buffer's record number moves down by
            // one.
            if (data.getBuffer(data.bufferIds[i]) != null) {
                records.addElement(data.getBuffer(data.bufferIds[i]));
            }
        }
        // write only sets or adds records, so a store that already held more records keeps the
        // extra ones.
        write(SAVE, records);
    }

    /** The clear record: the header records of the party as it is now. */
    void createSystemStore(final boolean create, final boolean real) {
        // The system store holds only the header, so has(SYSTEM, true) reads the real flag written
        // by header.
        write(SYSTEM, header(real));
    }

    /** The system store's first record, or a single 0 when it cannot be read. */
    byte[] systemData() {
        final RecordStore store = openStore(SYSTEM);
        try {
            // A missing store gives null here. The NullPointerException from getRecord is caught,
            // and closeStore swallows its own.
            return store.getRecord(1);
        } catch (Exception e) {
            return new byte[1];
        } finally {
            closeStore(store);
        }
    }

    void createExtraStore(final byte[] data, final boolean real) {
        final Vector records = new Vector();
        // One record, and data must not be null because write reads its length.
        records.addElement(data);
        write(EXTRA, records);
    }

    RecordStore openSaveStore() {
        return openStore(SAVE);
    }

    /** Reads the header records into the party and inventory of the new game, then closes store. */
    void readSaveHeader(final RecordStore store) {
        final Party party = RPGMIDlet.instance.party;
        final Inventory inventory = RPGMIDlet.instance.inventory;
        try {
            DataInputStream in = record(store, 1);
            // This skips the real flag. An id that matches no member adds null to activeMembers.
            in.readBoolean();
            for (int i = in.readByte(); i > 0; --i) {
                party.activeMembers.addElement(find(party.members, in.readInt()));
            }
            in = record(store, 2);
            inventory.money = in.readInt();
            readHeld(in, inventory.itemIds);
            readHeld(in, inventory.equipIds);
            for (int i = 3; i <= 7; ++i) {
                in = record(store, i);
                // Empty member records, for slots the party did not fill, are skipped.
                if (in.available() > 0) {
                    // The id is read here, before readMember, because writeMember writes it first.
                    readMember(in, find(party.members, in.readInt()));
                }
            }
        } catch (Exception e) {
            // Any failure stops reading and keeps what was already set; the store is still closed
            // below.
            e.printStackTrace();
        }
        closeStore(store);
    }

    static void closeStore(final RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            // already closed, or never opened
        }
    }

    private static RecordStore openStore(final String name) {
        try {
            return RecordStore.openRecordStore(name, false);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets each record in order, adding those the store lacks. On a failure, such as a full
     * phone, the partial store is deleted so that it reads as missing.
     */
    private static void write(final String name, final Vector records) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            for (int i = 0; i < records.size(); ++i) {
                final byte[] record = (byte[]) records.elementAt(i);
                // Vector index i is record id i + 1. This assumes the store's ids run from 1
                // without gaps, so addRecord hands out the next one.
                if (i < store.getNumRecords()) {
                    store.setRecord(i + 1, record, 0, record.length);
                } else {
                    store.addRecord(record, 0, record.length);
                }
            }
            closeStore(store);
        } catch (Exception e) {
            e.printStackTrace();
            closeStore(store);
            try {
                RecordStore.deleteRecordStore(name);
            } catch (Exception ignored) {
                // nothing was left behind
            }
        }
    }

    private static Vector header(final boolean real) {
        final Party party = RPGMIDlet.instance.party;
        final Inventory inventory = RPGMIDlet.instance.inventory;
        final Vector records = new Vector();
        // One buffer is reused, and take empties it after each record, so no record carries the
        // bytes of an earlier one.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeBoolean(real);
            // Only the low eight bits are written, and readSaveHeader reads the count back as a
            // signed byte.
            out.writeByte(party.activeMembers.size());
            for (int i = 0; i < party.activeMembers.size(); ++i) {
                out.writeInt(((Member) party.activeMembers.elementAt(i)).id);
            }
            records.addElement(take(bytes));
            out.writeInt(inventory.money);
            writeHeld(out, inventory.itemIds);
            writeHeld(out, inventory.equipIds);
            records.addElement(take(bytes));
            // Always five member records, so the header is always seven records; slots past the
            // party size stay empty.
            for (int i = 0; i < 5; ++i) {
                if (i < party.members.size()) {
                    writeMember(out, (Member) party.members.elementAt(i));
                }
                records.addElement(take(bytes));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return records;
    }

    private static byte[] take(final ByteArrayOutputStream bytes) {
        final byte[] record = bytes.toByteArray();
        bytes.reset();
        return record;
    }

    /** A record with no data reads as empty; getRecord gives null for it. */
    private static DataInputStream record(final RecordStore store, final int id) throws Exception {
        final byte[] data = store.getRecord(id);
        return new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    private static void writeHeld(final DataOutputStream out, final Vector held) throws IOException {
        // readHeld reads the count as a signed short, so more than 32767 entries would read back
        // as none.
        out.writeShort(held.size());
        for (int i = 0; i < held.size(); ++i) {
            out.writeInt(((int[]) held.elementAt(i))[0]);
            out.writeInt(((int[]) held.elementAt(i))[1]);
        }
    }

    private static void readHeld(final DataInputStream in, final Vector held) throws IOException {
        for (int i = in.readShort(); i > 0; --i) {
            held.addElement(new int[] { in.readInt(), in.readInt() });
        }
    }

    private static Member find(final Vector members, final int id) {
        for (int i = 0; i < members.size(); ++i) {
            if (((Member) members.elementAt(i)).id == id) {
                return (Member) members.elementAt(i);
            }
        }
        return null;
    }

    /** The hero's id, then every value play can change, in the order readMember sets them. */
    private static void writeMember(final DataOutputStream out, final Member member) throws IOException {
        // 21 ints, 5 equipment ints and a boolean make 105 bytes per member.
        final int[] values = { member.id, member.getCurHp(), member.getCurMp(), member.getExp(), member.getLevel(), member.getHpExtra(), member.getMpExtra(), member.getAtkExtra(), member.getDefExtra(), member.getSpdExtra(), member.getMagExtra(), member.getHitExtra(), member.getEvaExtra(), member.getCriExtra(), member.getResExtra(), member.getMaxAtkExtra(), member.getMaxDefExtra(), member.getHitBonus(), member.getEvaBonus(), member.getResBonus(), member.getTurnOrder() };
        for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
        }
        for (int i = 0; i < 5; ++i) {
            // getEquipIds must hold at least five slots.
            out.writeInt(member.getEquipIds()[i]);
        }
        out.writeBoolean(member.isSelected());
    }

    /**
     * The caller has already read the id. The reads below must follow writeMember's array after
     * the id.
     */
    private static void readMember(final DataInputStream in, final Member member) throws IOException {
        member.setCurHp(in.readInt());
        member.setCurMp(in.readInt());
        member.setExp(in.readInt());
        member.setLevel(in.readInt());
        member.setHpExtra(in.readInt());
        member.setMpExtra(in.readInt());
        member.setAtkExtra(in.readInt());
        member.setDefExtra(in.readInt());
        member.setSpdExtra(in.readInt());
        member.setMagExtra(in.readInt());
        member.setHitExtra(in.readInt());
        member.setEvaExtra(in.readInt());
        member.setCriExtra(in.readInt());
        member.setResExtra(in.readInt());
        member.setMaxAtkExtra(in.readInt());
        member.setMaxDefExtra(in.readInt());
        member.setHitBonus(in.readInt());
        member.setEvaBonus(in.readInt());
        member.setResBonus(in.readInt());
        member.setTurnOrder(in.readInt());
        for (int i = 0; i < 5; ++i) {
            member.setEquipment(i, in.readInt());
        }
        member.setSelected(in.readBoolean());
    }
}
