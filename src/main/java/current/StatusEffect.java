/*
 * Models one status state loaded from /text/State/<id>, plus static helpers that work on a unit's
 * vector of states. applyStates is the only place in this class that creates states. It removes
 * and adds ids by percent chance, and for each state it adds, it at once applies that state's own
 * remove and add lists. applyEffects changes current HP for passive states, and removeExpired
 * drops states that have lasted their minimum rounds when a chance roll passes. scaleStat combines
 * the percentage fields of all states into one multiplier, while hasActiveEffect and hasStunEffect
 * test single flags.
 */
package current;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.BattleFlags;
import unnamed.Gate;
import unnamed.LayoutConstants;
import unnamed.Unit;

public class StatusEffect
{
    /**
     * The round at creation, taken from Gate.active.round in applyStates.
     */
    public int addedRound;
    private int stateId;
    public boolean isPassive;
    public byte type;
    public int value;
    public boolean isPercent;
    private boolean isActive;
    /**
     * A value of 1 makes hasStunEffect report true.
     */
    private int flag;
    /**
     * The number of rounds that must pass after addedRound before removeExpired rolls
     * removeChance.
     */
    public int minRounds;
    /**
     * A percent from 0 to 100, compared with a roll of 1..100.
     */
    public int removeChance;
    public int stack;
    public int level;
    public boolean isStackable;
    /**
     * atk through poison are percentages that scaleStat reads in declaration order, with selector
     * 0 for atk up to 12 for poison; a value of 100 leaves a stat unchanged.
     */
    private int atk;
    private int def;
    private int spd;
    private int mag;
    private int hp;
    private int mp;
    private int hit;
    private int eva;
    private int cri;
    private int res;
    private int cure;
    private int drain;
    private int poison;
    /**
     * Ids this state adds or removes when applyStates adds it, each paired with a chance. They
     * stay null when the stream count is zero or negative, and applyStates then skips that list.
     */
    private int[] addIds;
    private byte[] addChances;
    private int[] removeIds;
    private byte[] removeChances;

    /**
     * Reads must follow the resource's byte order exactly. The discarded UTF string and boolean
     * still consume their bytes. On IOException the fields read so far keep their values and the
     * rest keep defaults. The stream is closed in every case. paramInt2 is stored in addedRound,
     * which removeExpired subtracts from its argument.
     */
    private StatusEffect(int paramInt1, int paramInt2)
    {
        DataInputStream localDataInputStream = new DataInputStream(Gate.openResource(StatusEffect.class, "/text/State/" + paramInt1));
        try
        {
            addedRound = paramInt2;
            stateId = paramInt1;
            localDataInputStream.readUTF();   
            isPassive = localDataInputStream.readBoolean();
            type = localDataInputStream.readByte();
            value = localDataInputStream.readShort();
            isPercent = localDataInputStream.readBoolean();
            isActive = localDataInputStream.readBoolean();
            localDataInputStream.readBoolean();   
            flag = localDataInputStream.readByte();
            minRounds = localDataInputStream.readByte();
            removeChance = localDataInputStream.readByte();
            stack = localDataInputStream.readByte();
            level = localDataInputStream.readByte();
            isStackable = localDataInputStream.readBoolean();
            atk = localDataInputStream.readShort();
            def = localDataInputStream.readShort();
            spd = localDataInputStream.readShort();
            mag = localDataInputStream.readShort();
            hp = localDataInputStream.readShort();
            mp = localDataInputStream.readShort();
            hit = localDataInputStream.readShort();
            eva = localDataInputStream.readShort();
            cri = localDataInputStream.readShort();
            res = localDataInputStream.readShort();
            cure = localDataInputStream.readShort();
            drain = localDataInputStream.readShort();
            poison = localDataInputStream.readShort();
            byte b;
            // The count is a signed byte, so a list holds 1..127 entries, each an int id followed
            // by a byte chance.
            if ((b = localDataInputStream.readByte()) > 0)
            {
                addIds = new int[b];
                addChances = new byte[b];
                for (int i = 0; i < b; i++)
                {
                    addIds[i] = localDataInputStream.readInt();
                    addChances[i] = localDataInputStream.readByte();
                }
            }
            if ((b = localDataInputStream.readByte()) > 0)
            {
                removeIds = new int[b];
                removeChances = new byte[b];
                for (int i = 0; i < b; i++)
                {
                    removeIds[i] = localDataInputStream.readInt();
                    removeChances[i] = localDataInputStream.readByte();
                }
            }
        }
        catch (IOException localIOException1)
        {
        }
        finally
        {
            try
            {
                localDataInputStream.close();
            }
            catch (IOException localIOException3) { }
        }
    }
    /**
     * Returns true as soon as one state has isActive set; null or empty input gives false.
     */
    public static boolean hasActiveEffect(Vector paramVector)
    {
        if ((paramVector != null) && (paramVector.size() > 0))
            for (int i = 0; i < paramVector.size(); i++)
            {
                StatusEffect localStatusEffect;
                if ((localStatusEffect = (StatusEffect)paramVector.elementAt(i)).isActive)
                    return true;
            }
        return false;
    }
     
    /**
     * Only passive states act. Type 1 adds value to HP as a flat amount. Type 0 adds value percent
     * of getMaxHp(): base 200 with value -10 gives 200*-10/100 = -20. The result is the
     * negated total, so a heal returns a negative number and a loss a positive one.
     */
    public static int applyEffects(Unit paramUnit)
    {
        int i = 0;
        int j = paramUnit.effects.size();
        if ((paramUnit.effects != null) && (j > 0))
        {
            Object localObject = null;
            int k = 0;
            for (int m = 0; m < j; m++)
            {
                StatusEffect localStatusEffect;
                // Non-passive states, and types other than 0 and 1, leave both HP and the running
                // total unchanged.
                if ((localStatusEffect = (StatusEffect)paramUnit.effects.elementAt(m)).isPassive)
                    switch (localStatusEffect.type)
                    {
                    case 1:
                        paramUnit.member.setCurHp(paramUnit.member.getCurHp() + localStatusEffect.value);
                        i += localStatusEffect.value;
                        break;
                    case 0:
                        // Integer division truncates toward zero: max HP 150 with value -5 gives
                        // -750 / 100 = -7, not -8.
                        k = paramUnit.getMaxHp() * localStatusEffect.value / 100;
                        paramUnit.member.setCurHp(paramUnit.member.getCurHp() + k);
                        i += k;
                    }
            }
        }
        return -i;
    }

    public static void removeExpired(Vector paramVector, int paramInt)
    {
        if ((paramVector != null) && (paramVector.size() > 0))
            for (int i = 0; i < paramVector.size(); i++)
            {
                StatusEffect localStatusEffect = (StatusEffect)paramVector.elementAt(i);
                // The state becomes eligible once at least minRounds have passed between addedRound and
                // paramInt. Each call then rolls 1..100 and removes the state when the roll is at
                // most removeChance, so 100 always removes it and 0 never does.
                if (paramInt - localStatusEffect.addedRound >= localStatusEffect.minRounds)
                {
                    // nextInt() >>> 16 gives 0..65535, so j % 100 + 1 lies in 1..100.
                    int j = LayoutConstants.random.nextInt() >>> 16;
                    // Decrementing i after a removal makes the next pass read the element that
                    // moved into this index.
                    if ((j % 100) + 1 <= localStatusEffect.removeChance)
                        paramVector.removeElementAt(i--);
                }
            }
    }

    /**
     * Returns true when any state has flag equal to 1; null or empty input gives false.
     */
    public static boolean hasStunEffect(Vector paramVector, int paramInt)
    {
        if ((paramVector != null) && (paramVector.size() > 0))
            for (int i = 0; i < paramVector.size(); i++)
            {
                StatusEffect localStatusEffect;
                if ((localStatusEffect = (StatusEffect)paramVector.elementAt(i)).flag == 1)
                    return true;
            }
        return false;
    }

    /**
     * Starts at 100 and multiplies by each state's selected percentage in turn, truncating and
     * flooring at 1 after every step. Example for selector 0 with atk 150 then 50: 100*150/100 =
     * 150, then 50*150/100 = 75. A selector outside 0..12, or no states, returns 100.
     */
    public static int scaleStat(Vector paramVector, int paramInt)
    {
        int i = 100;
        if ((paramVector != null) && (paramVector.size() > 0))
            for (int j = 0; j < paramVector.size(); j++)
                switch (paramInt)
                {
                case 0:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).atk * i / 100, 1);
                    break;
                case 1:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).def * i / 100, 1);
                    break;
                case 2:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).spd * i / 100, 1);
                    break;
                case 3:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).mag * i / 100, 1);
                    break;
                case 4:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).hp * i / 100, 1);
                    break;
                case 5:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).mp * i / 100, 1);
                    break;
                case 6:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).hit * i / 100, 1);
                    break;
                case 7:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).eva * i / 100, 1);
                    break;
                case 8:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).cri * i / 100, 1);
                    break;
                case 9:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).res * i / 100, 1);
                    break;
                case 10:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).cure * i / 100, 1);
                    break;
                case 11:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).drain * i / 100, 1);
                    break;
                case 12:
                    i = Math.max(((StatusEffect)paramVector.elementAt(j)).poison * i / 100, 1);
                }
        return i;
    }

    // Removes the states of the first list and adds those of the second, each by its chance
    public static void applyStates(Unit paramUnit, int[] paramArrayOfInt1, byte[] paramArrayOfByte1, int[] paramArrayOfInt2, byte[] paramArrayOfByte2)
    {
        // Every state added by this call, including states added recursively, gets the same
        // round value from Gate.active.
        int i = Gate.active.round;
        if (paramArrayOfInt1 != null)
        {
            int k = 0;
            int m = paramArrayOfInt1.length;
            int n = 0;
            while (k < m)
            {
                // The size is read again for each entry because earlier removals shrink the
                // vector.
                n = paramUnit.effects.size();
                if (n == 0)
                    break;
                int i2;
                // A null chance array applies every entry; otherwise each entry is rolled 1..100
                // against its own chance. Per entry, only the first state with a matching stateId
                // is removed. The loop stops early once the unit has no states left.
                if ((paramArrayOfByte1 == null) || (((i2 = LayoutConstants.random.nextInt() >>> 16) % 100) + 1 <= paramArrayOfByte1[k]))
                {
                    for (int i1 = 0; i1 < n; i1++)
                        if (((StatusEffect) paramUnit.effects.elementAt(i1)).stateId == paramArrayOfInt1[k])
                        {
                            paramUnit.effects.removeElementAt(i1);
                            break;
                        }
                    k++;
                }
                else
                {
                    k++;
                }
            }
        }
        // Additions run after all removals, so an id listed in both arrays is removed first and
        // can then be added again.
        if (paramArrayOfInt2 != null)
            for (int j = 0; j < paramArrayOfInt2.length; j++)
            {
                int k;
                // An entry is skipped when the unit already carries a state with that id. It is
                // also skipped when the id appears in member.elementIds, and only that second case
                // sets BattleFlags.stateResisted.
                if ((paramArrayOfByte2 == null) || (((k = LayoutConstants.random.nextInt() >>> 16) % 100) + 1 <= paramArrayOfByte2[j]))
                {
                    // k is reused as a flag here: 1 means add and 0 means skip.
                    k = 1;
                    int m;
                    if ((m = paramUnit.effects.size()) != 0)
                        for (int n = 0; n < m; n++)
                            if (((StatusEffect) paramUnit.effects.elementAt(n)).stateId == paramArrayOfInt2[j])
                            {
                                k = 0;
                                break;
                            }
                    if (k != 0)
                    {
                        int n;
                        if (paramUnit.member.elementIds != null)
                        {
                            int i1 = paramUnit.member.elementIds.length;
                            for (n = 0; n < i1; n++)
                                if (paramUnit.member.elementIds[n] == paramArrayOfInt2[j])
                                {
                                    k = 0;
                                    BattleFlags.stateResisted = true;
                                    break;
                                }
                        }
                        if (k != 0)
                        {
                            // The new state is appended before its own lists are applied, so its
                            // remove list can remove it and its add list cannot add a second copy
                            // of its id.
                            StatusEffect localStatusEffect = new StatusEffect(paramArrayOfInt2[j], i);
                            paramUnit.effects.addElement(localStatusEffect);
                            // Recursive calls share the same vector, so states added deeper in the
                            // chain are seen by the remaining passes of this loop.
                            applyStates(paramUnit, localStatusEffect.removeIds, localStatusEffect.removeChances, localStatusEffect.addIds, localStatusEffect.addChances);
                        }
                    }
                }
            }
    }
}
