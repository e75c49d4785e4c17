/*
 * Holds one party member's base numbers, the extra values loaded per level, current HP and MP, a
 * list of item names, status states and five equipment slots. Derived stats are computed on every
 * call by adding one field of each equipped Equipment to the matching extra value, and some of
 * them are then clamped to fixed ranges. Equipment only enters through setEquipment, which
 * resolves an id through RPGMIDlet.instance.layerSetup, so equipIds and equipment change together.
 * Several accessors return 0 or null, or ignore the new value, while Gate.isBlocked() is true.
 */
package current;

import java.util.Vector;

import unnamed.Gate;

public final class Member
{
    public int id;
    public String iconName;
    public String name;
    public String description = "";
    public String faceName = "none_face";
    public String title = "";
    /**
     * The six base values start at -1 and are filled by the hero loader. The calc methods here
     * build stats from equipment and extra values instead.
     */
    public int hpBase = -1;
    public int mpBase = -1;
    public int atkBase = -1;
    public int defBase = -1;
    public int spdBase = -1;
    public int magBase = -1;
    private int curHp;
    private int hpExtra;
    private int curMp;
    private int mpExtra;
    private int hitBonus;
    private int evaBonus;
    private int level;
    private int resBonus;
    private int spdExtra;
    private int magExtra;
    private int hitExtra;
    private int exp;
    private int atkExtra;
    private int defExtra;
    private int evaExtra;
    private int criExtra;
    private int maxDefExtra;
    private int maxAtkExtra;
    private int resExtra;
    private int turnOrder;
    private int sortKey;
    private boolean selected;
    public static int equipSlotCount = 5;
    public int[] mapIds;
    public int[] pathIds;
    public int[] eventIds;
    public int[] elementIds;
    /**
     * Starts null. getItemList creates it on demand, but addItem and removeItem use it directly,
     * so getItemList or setItemList must run before them.
     */
    private Vector itemList;
    /**
     * Created on the first getStates call.
     */
    private Vector states;
   
    /**
     * equipIds and equipment are parallel arrays with a fixed length of 5, independent of
     * equipSlotCount. Slot i holds an id and the Equipment resolved from it. Unset slots stay 0
     * and null.
     */
    private int[] equipIds = new int[5];
    private Equipment[] equipment = new Equipment[5];
    /**
     * Rows of three ints, filled by HeroLoader.
     */
    int[][] mapRows;
    int[] pathData;
   
    public final int[][] getMapData()
    {
      int[][] arrayOfInt = null;
      // Returns null while Gate.isBlocked() is true. Otherwise it returns the member's own array,
      // so changes made by the caller affect this member.
      if (Gate.isBlocked()) return (int[][])null;
      return mapRows;
    }
     
    public final int[] getPathData()
    {
        return pathData;
    }

    public final int getTier()
    {
        return 0;
    }

    public final void setResExtra(int paramInt)
    {
        resExtra = paramInt;
    }
     
    public final int getResExtra()
    {
        return resExtra;
    }

    public final void setSortKey(int paramInt)
    {
        sortKey = paramInt;
    }
     
    public final int getSortKey()
    {
        return sortKey;
    }
     
    public final void setTurnOrder(int paramInt)
    {
        turnOrder = paramInt;
    }
     
    public final int getTurnOrder()
    {
        return turnOrder;
    }
     
    /**
     * Creates the vector on first use, so callers always get a non-null list, and every later call
     * returns that same instance.
     */
    public final Vector getStates()
    {
        if (states == null)
            states = new Vector();
        return states;
    }
     
    public final void setSelected(boolean paramBoolean)
    {
        selected = paramBoolean;
    }
     
    public final boolean isSelected()
    {
        return selected;
    }
     
    public final int getAtkExtra()
    {
        return atkExtra;
    }
     
    /**
     * Adds the attack field of every filled slot to hpExtra, then clamps the sum to at least 1.
     * The cap depends on the argument: 0 caps at 9999 and any other value at 99999. Example: slots
     * giving 30 and hpExtra 9990 make 10020, which returns 9999 for 0 and 10020 otherwise.
     */
    public final int calcMaxHp(int paramInt)
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].attack : (short) 0);
        }
        i += hpExtra;
       
        if (paramInt == 0) return Math.min(Math.max(i, 1), 9999);
        return Math.min(Math.max(i, 1), 99999);
    }
     
    /**
     * Returns 0 at once while Gate.isHidden() is true. Otherwise it adds the defense field of the
     * filled slots to mpExtra and clamps to 1..9999, so slots summing to -20 with mpExtra 10 give
     * -10, which becomes 1.
     */
    public final int calcMaxMp()
    {
        int i = 0;
        if (Gate.isHidden()) {
            return 0;
        }
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].defense : (short) 0);
        }
        i += mpExtra;
        i = Math.min(Math.max(i, 1), 9999);
        return i;
    }
     
    /**
     * Unlike the clamped stats, attack is the equipment atkBonus plus atkExtra with no bounds, so
     * it can be zero or negative; calcDef works the same way.
     */
    public final int calcAtk()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].atkBonus : (short) 0);
        }
        i += atkExtra;
        return i;
    }
     
    public final int calcDef()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].defBonus : (short) 0);
        }
        i += defExtra;
        return i;
    }
     
    /**
     * Adds the equipment spdBonus to spdExtra and clamps to 1..999. calcMag, calcHit, calcEva and
     * calcCri follow the same pattern and range with their own fields.
     */
    public final int calcSpd()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].spdBonus : (short) 0);
        }
        i += spdExtra;
        i = Math.min(Math.max(i, 1), 999);
        return i;
    }
     
    public final int calcMag()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].magBonus : (short) 0);
        }
        i += magExtra;
       
        i = Math.min(Math.max(i, 1), 999);
        return i;
    }
     
    public final int calcHit()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].hitBonus : (short) 0);
        }
        i += hitExtra;
       
        i = Math.min(Math.max(i, 1), 999);
        return i;
    }
     
    public final int calcEva()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].evaBonus : (short) 0);
        }
        i += evaExtra;
        i = Math.min(Math.max(i, 1), 999);
        return i;
    }
     
    public final int calcCri()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].criBonus : (short) 0);
        }
        i += criExtra;
       
        i = Math.min(Math.max(i, 1), 999);
        return i;
    }
     
    /**
     * Same pattern with the tighter range 1..100, so 2 from equipment plus a resExtra of 120 gives
     * 100.
     */
    public final int calcRes()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].resBonus : (short) 0);
        }
        i += resExtra;
       
        i = Math.min(Math.max(i, 1), 100);
        return i;
    }
     
    public final void setAtkExtra(int paramInt)
    {
        atkExtra = paramInt;
    }
     
    public final int getMaxDefExtra()
    {
        return maxDefExtra;
    }
     
    public final void setMaxDefExtra(int paramInt)
    {
        maxDefExtra = paramInt;
    }
     
    public final int getMaxAtkExtra()
    {
        return maxAtkExtra;
    }
     
    public final void setMaxAtkExtra(int paramInt)
    {
        maxAtkExtra = paramInt;
    }
     
    public final int getDefExtra()
    {
        return defExtra;
    }
     
    public final void setDefExtra(int paramInt)
    {
        defExtra = paramInt;
    }
     
    public final int getCriExtra()
    {
        return criExtra;
    }
     
    public final void setCriExtra(int paramInt)
    {
        criExtra = paramInt;
    }
     
    public final int getHitBonus()
    {
        return hitBonus;
    }
     
    public final void setHitBonus(int paramInt)
    {
        hitBonus = paramInt;
    }
     
    public final int getEvaExtra()
    {
        return evaExtra;
    }
     
    public final void setEvaExtra(int paramInt)
    {
        evaExtra = paramInt;
    }
     
    public final int getCurHp()
    {
        return curHp;
    }
     
    public final void setCurHp(int paramInt)
    {
        curHp = paramInt;
    }
     
    public final int getLevel()
    {
        return level;
    }
     
    public final void setLevel(int paramInt)
    {
        level = paramInt;
    }
     
    /**
     * Returns 0 while Gate.isBlocked() is true, whatever value is stored.
     */
    public final int getEvaBonus()
    {
        if (Gate.isBlocked()) return 0;
        return evaBonus;
    }
     
    public final void setEvaBonus(int paramInt)
    {
        evaBonus = paramInt;
    }
     
    public final int getHpExtra()
    {
        return hpExtra;
    }
     
    public final void setHpExtra(int paramInt)
    {
        hpExtra = paramInt;
    }
     
    public final int getResBonus()
    {
        return resBonus;
    }
     
    public final void setResBonus(int paramInt)
    {
        resBonus = paramInt;
    }
     
    public final int getMpExtra()
    {
        return mpExtra;
    }
     
    public final void setMpExtra(int paramInt)
    {
        mpExtra = paramInt;
    }
     
    /**
     * Returns 0 while Gate.isBlocked() is true, whatever value is stored.
     */
    public final int getCurMp()
    {
        if (Gate.isBlocked()) return 0;
        return curMp;
    }
     
    public final void setCurMp(int paramInt)
    {
        curMp = paramInt;
    }
     
    public final int getHitExtra()
    {
        return hitExtra;
    }
     
    public final void setHitExtra(int paramInt)
    {
        hitExtra = paramInt;
    }
     
    public final int getMagExtra()
    {
        return magExtra;
    }
     
    public final void setMagExtra(int paramInt)
    {
        magExtra = paramInt;
    }
     
    public final int getSpdExtra()
    {
        return spdExtra;
    }
     
    public final void setSpdExtra(int paramInt)
    {
        spdExtra = paramInt;
    }
     
    public final int getExp()
    {
        return exp;
    }
     
    /**
     * While Gate.isBlocked() is true, the call leaves exp unchanged.
     */
    public final void setExp(int paramInt)
    {
        Object localObject = null;
        if (Gate.isBlocked()) return;
        exp = paramInt;
    }
     
    public final Vector getItemList()
    {
        if (itemList == null)
            itemList = new Vector();
        return itemList;
    }
     
    public final void setItemList(Vector paramVector)
    {
        itemList = paramVector;
    }
     
    /**
     * Adds the name only when no equal string is already present, so a list built only through
     * this method holds each name once.
     */
    public final void addItem(String paramString)
    {
        for (int i = 0; i < itemList.size(); i++)
        {
            String str;
            if ((str = (String)itemList.elementAt(i)).equals(paramString)) return;
        }
        itemList.addElement(paramString);
    }
     
    /**
     * Removes only the first equal entry; a name that is not in the list leaves it unchanged.
     */
    public final void removeItem(String paramString)
    {
        for (int i = 0; i < itemList.size(); i++)
        {
            String str;
            if ((str = (String)itemList.elementAt(i)).equals(paramString))
            {
                itemList.removeElementAt(i);
                return;
            }
        }
    }
     
    /**
     * Returns the member's own array, so writing to it changes the ids without updating the
     * resolved Equipment.
     */
    public final int[] getEquipIds()
    {
        return equipIds;
    }
     
    /**
     * Empty slots hold 0, so isWearing(0) is true whenever any slot is unset.
     */
    public final boolean isWearing(int paramInt)
    {
        for (int i = 0; i < equipIds.length; i++) {
            if (equipIds[i] == paramInt) return true;
        }
        return false;
    }
     
    /**
     * The slot must be 0..4, or an ArrayIndexOutOfBoundsException is thrown before anything
     * changes. The id is stored and then resolved through RPGMIDlet.instance.layerSetup, so the
     * app instance must be registered before any member is equipped.
     */
    public final void setEquipment(int paramInt1, int paramInt2)
    {
        equipIds[paramInt1] = paramInt2;
        equipment[paramInt1] = RPGMIDlet.instance.layerSetup.getEquipment(equipIds[paramInt1]);
    }
     
    /**
     * Returns the resolved Equipment for a slot, or null for an unset slot.
     */
    public final Equipment getItemAt(int paramInt)
    {
        return equipment[paramInt];
    }
     
    /**
     * Unclamped, like calcAtk: the maxDefBonus of the filled slots plus maxDefExtra; calcMaxAtk
     * does the same with its own fields.
     */
    public final int calcMaxDef()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].maxDefBonus : (short) 0);
        }
        i += maxDefExtra;
        return i;
    }
     
    public final int calcMaxAtk()
    {
        int i = 0;
        for (int j = 0; j < equipment.length; j++) {
            i += (equipment[j] != null ? equipment[j].maxAtkBonus : (short) 0);
        }
        i += maxAtkExtra;
        return i;
    }
}
