/*
 * Builds a Member from two resources that share one id: a hero record under /text/Hero/ and a
 * level table under /text/Lv/. loadHero parses the hero record first. It then uses the level just
 * read to pick a ten-int row from the level table, and copies that row into the member's extra
 * stats and its current HP and MP. A failure in either step yields null, so a caller gets either a
 * member with both parts applied or nothing.
 */
package current;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.Gate;

public final class HeroLoader{
  /**
   * Holds the hero stream only while loadHero parses, and is set back to null after a successful
   * close.
   */
  private DataInputStream stream;
  
  /**
   * Reads "/text/Hero/<id>" in fixed field order. Any exception returns null. It then applies the
   * Lv record whose number is the level just read, returning null if that record can't be
   * read.
   */
  public final Member loadHero(int paramInt) {
    Vector localVector = new Vector();
    Member localJavaClass = new Member();
    try {
      stream = 
        new DataInputStream(Gate.openResource(getClass(), "/text/Hero/" + paramInt));
      localJavaClass.name = stream.readUTF();
      localJavaClass.description = stream.readUTF();
      localJavaClass.faceName = stream.readUTF();
      localJavaClass.title = stream.readUTF();
      localJavaClass.hpBase = stream.readInt();
      localJavaClass.mpBase = stream.readInt();
      localJavaClass.atkBase = stream.readInt();
      localJavaClass.defBase = stream.readInt();
      localJavaClass.spdBase = stream.readInt();
      localJavaClass.magBase = stream.readInt();
      localJavaClass.id = paramInt;
      localJavaClass.iconName = stream.readUTF();
      localJavaClass.setResBonus(stream.readInt());
      localJavaClass.setLevel(stream.readInt());
      localJavaClass.setAtkExtra(stream.readInt());
      localJavaClass.setDefExtra(stream.readInt());
      localJavaClass.setMaxAtkExtra(stream.readInt());
      localJavaClass.setResExtra(stream.readInt());
      localJavaClass.setHitBonus(stream.readInt());
      localJavaClass.setTurnOrder(stream.readInt());
      
      // Each positive id fills the slot with the same index through Member.setEquipment, which
      // needs RPGMIDlet.instance to be set. A positive id at index 5 or higher throws an index
      // exception, which the catch below turns into null.
      int skillCount = stream.readByte();
      for (int j = 0; j < skillCount; j++) {
        int k;
        if ((k = stream.readInt()) > 0)
          localJavaClass.setEquipment(j, k);
      }
      // Item names are appended in stream order to a new Vector, which becomes the member's item
      // list.
      int itemCount = stream.readByte();
      for (int j = 0; j < itemCount; j++)
        localVector.addElement(stream.readUTF());
      localJavaClass.setItemList(localVector);
      
      int rowCount = stream.readByte();
      // Each row holds three ints; a count of 0 gives an empty array.
      localJavaClass.mapRows = new int[rowCount][3];
      for (int j = 0; j < rowCount; j++) {
        localJavaClass.mapRows[j][0] = stream.readInt();
        localJavaClass.mapRows[j][1] = stream.readInt();
        localJavaClass.mapRows[j][2] = stream.readInt();
      }
      // Not read from the stream; it starts as six zeros.
      localJavaClass.pathData = new int[6];
      
      stream.close();
      stream = null;
    }
    catch (Exception localJavaClass1) {
      return null;
    }
    
    int[] arrayOfInt;
    if ((arrayOfInt = loadLevelTable(paramInt, localJavaClass.getLevel())) == null) {
      return null;
    }
    // Row entry 1 sets both hpExtra and curHp, and entry 2 sets both mpExtra and curMp, so a
    // freshly loaded hero starts with current HP and MP equal to those entries.
    localJavaClass.setEvaBonus(arrayOfInt[0]);
    localJavaClass.setHpExtra(arrayOfInt[1]);
    localJavaClass.setCurHp(arrayOfInt[1]);
    localJavaClass.setMpExtra(arrayOfInt[2]);
    localJavaClass.setCurMp(arrayOfInt[2]);
    localJavaClass.setSpdExtra( arrayOfInt[3]);
    localJavaClass.setMagExtra(arrayOfInt[4]);
    localJavaClass.setHitExtra( arrayOfInt[5]);
    localJavaClass.setExp( arrayOfInt[6]);
    localJavaClass.setEvaExtra( arrayOfInt[7]);
    localJavaClass.setCriExtra( arrayOfInt[8]);
    localJavaClass.setMaxDefExtra( arrayOfInt[9]);
    return localJavaClass;
  }
  
  // Each level record holds ten ints (40 bytes)
  public final int[] loadLevelTable(int paramInt1, int paramInt2) {
    try {
      DataInputStream localStream =
        new DataInputStream(Gate.openResource(getClass(), "/text/Lv/" + paramInt1));
      // Record n starts at (n - 1) * 40 bytes: level 1 reads from offset 0 and level 3 from offset
      // 80. If the file ends before ten ints are read, readInt throws EOFException and the method
      // returns null.
      localStream.skipBytes((paramInt2 - 1) * 40);
      int[] arrayOfInt = new int[10];
      for (int i = 0; i < 10; i++) {
        arrayOfInt[i] = localStream.readInt();
      }
      localStream.close();
      return arrayOfInt;
    }
    catch (IOException localIOException)
    {
      return null;
    }
  }
}
