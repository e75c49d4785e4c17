/*
 * Holds program-wide flags in static fields and per-instance state in instance fields, and maps
 * numeric ids to data. Each instance keeps a start image, frame, map and position, a direction,
 * 126 boolean switches, 6 int variables and 75 fixed-size byte arrays. getBuffer returns the array
 * for one of the ids listed in bufferIds. The static getEffect builds an EffectSpec for ids 1 to
 * 7; AnimatedSpriteEffect looks its spec up there by an id read from its stream.
 */
package unnamed;

public final class GameData
{
	  /**
	   * Static fields are shared across the whole program and are not part of any GameData
	   * instance's state.
	   */
	  public static int sceneIndex = 1;
	  public static int stateIndex = 0;
	  static boolean debugEnabled = true;
	  public static boolean paused = false;

	  static boolean ready = false;

	  static String sceneName;
	  static String stateName;
	  
	  public static boolean showHud;
	  public static boolean showMap;
	  public String imageName = "";
	  public byte startFrame = 0;
	  public int mapId = 0;

	  public byte startY = 8;
	  public byte startX = 8;
	  public byte direction = 4;
	  public byte steps = 4;

	  /**
	   * Valid indexes are 0 to 125; an index of 126 or more throws ArrayIndexOutOfBoundsException.
	   */
	  public boolean[] switches = new boolean[126];
	  /**
	   * Six slots, indexes 0 to 5, all starting at 0.
	   */
	  public int[] variables = new int[6];

	  /**
	   * Holds the 75 ids that getBuffer answers, in the same order as the buffer fields below and
	   * the switch cases. The ids run from 0 to 99 with gaps, such as 1, 7, 8 and 11.
	   */
	  public short[] bufferIds = {  0, 2, 
				51, 60, 71, 76, 89, 3, 52, 61, 
				73, 4, 53, 54, 55, 58, 62, 74, 
				5, 45, 46, 47, 6, 49, 9, 77, 79, 
				82, 10, 69, 12, 50, 16, 18, 31, 
				32, 33, 35, 38, 39, 21, 83, 84, 
				85, 86, 87, 22, 63, 65, 90, 91, 
				92, 93, 24, 70, 94, 25, 97, 98, 
				99, 26, 95, 96, 27, 28, 40, 48, 
				57, 41, 43, 56, 64, 66, 68, 88 };
			  
	  /**
	   * Each buffer has a fixed size set here and starts as all zero bytes. Sizes run from 1 byte,
	   * the most common size, up to 39 bytes for buffer58.
	   */
	  private byte[] buffer0 = new byte[1];

	  private byte[] buffer2 = new byte[15];

	  private byte[] buffer51 = new byte[12];

	  private byte[] buffer60 = new byte[12];

	  private byte[] buffer71 = new byte[12];

	  private byte[] buffer76 = new byte[7];

	  private byte[] buffer89 = new byte[7];

	  private byte[] buffer3 = new byte[16];

	  private byte[] buffer52 = new byte[12];

	  private byte[] buffer61 = new byte[12];

	  private byte[] buffer73 = new byte[12];

	  private byte[] buffer4 = new byte[7];

	  private byte[] buffer53 = new byte[21];

	  private byte[] buffer54 = new byte[20];

	  private byte[] buffer55 = new byte[1];

	  private byte[] buffer58 = new byte[39];

	  private byte[] buffer62 = new byte[21];

	  private byte[] buffer74 = new byte[21];

	  private byte[] buffer5 = new byte[22];

	  private byte[] buffer45 = new byte[19];

	  private byte[] buffer46 = new byte[15];

	  private byte[] buffer47 = new byte[1];

	  private byte[] buffer6 = new byte[9];

	  private byte[] buffer49 = new byte[9];

	  private byte[] buffer9 = new byte[7];

	  private byte[] buffer77 = new byte[12];

	  private byte[] buffer79 = new byte[1];

	  private byte[] buffer82 = new byte[7];

	  private byte[] buffer10 = new byte[7];

	  private byte[] buffer69 = new byte[1];

	  private byte[] buffer12 = new byte[13];

	  private byte[] buffer50 = new byte[13];

	  private byte[] buffer16 = new byte[6];

	  private byte[] buffer18 = new byte[16];

	  private byte[] buffer31 = new byte[7];

	  private byte[] buffer32 = new byte[7];

	  private byte[] buffer33 = new byte[16];

	  private byte[] buffer35 = new byte[29];

	  private byte[] buffer38 = new byte[31];

	  private byte[] buffer39 = new byte[1];

	  private byte[] buffer21 = new byte[9];

	  private byte[] buffer83 = new byte[14];

	  private byte[] buffer84 = new byte[7];

	  private byte[] buffer85 = new byte[7];

	  private byte[] buffer86 = new byte[17];

	  private byte[] buffer87 = new byte[1];

	  private byte[] buffer22 = new byte[16];

	  private byte[] buffer63 = new byte[11];

	  private byte[] buffer65 = new byte[1];

	  private byte[] buffer90 = new byte[11];

	  private byte[] buffer91 = new byte[11];

	  private byte[] buffer92 = new byte[7];

	  private byte[] buffer93 = new byte[7];

	  private byte[] buffer24 = new byte[7];

	  private byte[] buffer70 = new byte[1];

	  private byte[] buffer94 = new byte[29];

	  private byte[] buffer25 = new byte[7];

	  private byte[] buffer97 = new byte[16];

	  private byte[] buffer98 = new byte[11];

	  private byte[] buffer99 = new byte[1];

	  private byte[] buffer26 = new byte[7];

	  private byte[] buffer95 = new byte[1];

	  private byte[] buffer96 = new byte[30];

	  private byte[] buffer27 = new byte[1];

	  private byte[] buffer28 = new byte[1];

	  private byte[] buffer40 = new byte[14];

	  private byte[] buffer48 = new byte[31];

	  private byte[] buffer57 = new byte[1];

	  private byte[] buffer41 = new byte[8];

	  private byte[] buffer43 = new byte[1];

	  private byte[] buffer56 = new byte[1];

	  private byte[] buffer64 = new byte[1];

	  private byte[] buffer66 = new byte[16];

	  private byte[] buffer68 = new byte[1];

	  private byte[] buffer88 = new byte[6];

	  /**
	   * Returns this instance's own array, not a copy, so writes change the stored state directly.
	   * Any id not in bufferIds, such as 1 or a negative number, returns null.
	   */
	  public final byte[] getBuffer(int i)
	  {
	    // The ids are not array positions, so each one is matched by its own case; 50, for
	    // example, returns buffer50, a 13-byte array.
	    switch (i)
	    {
	    case 0:
	      return this.buffer0;
	    case 2:
	      return this.buffer2;
	    case 51:
	      return this.buffer51;
	    case 60:
	      return this.buffer60;
	    case 71:
	      return this.buffer71;
	    case 76:
	      return this.buffer76;
	    case 89:
	      return this.buffer89;
	    case 3:
	      return this.buffer3;
	    case 52:
	      return this.buffer52;
	    case 61:
	      return this.buffer61;
	    case 73:
	      return this.buffer73;
	    case 4:
	      return this.buffer4;
	    case 53:
	      return this.buffer53;
	    case 54:
	      return this.buffer54;
	    case 55:
	      return this.buffer55;
	    case 58:
	      return this.buffer58;
	    case 62:
	      return this.buffer62;
	    case 74:
	      return this.buffer74;
	    case 5:
	      return this.buffer5;
	    case 45:
	      return this.buffer45;
	    case 46:
	      return this.buffer46;
	    case 47:
	      return this.buffer47;
	    case 6:
	      return this.buffer6;
	    case 49:
	      return this.buffer49;
	    case 9:
	      return this.buffer9;
	    case 77:
	      return this.buffer77;
	    case 79:
	      return this.buffer79;
	    case 82:
	      return this.buffer82;
	    case 10:
	      return this.buffer10;
	    case 69:
	      return this.buffer69;
	    case 12:
	      return this.buffer12;
	    case 50:
	      return this.buffer50;
	    case 16:
	      return this.buffer16;
	    case 18:
	      return this.buffer18;
	    case 31:
	      return this.buffer31;
	    case 32:
	      return this.buffer32;
	    case 33:
	      return this.buffer33;
	    case 35:
	      return this.buffer35;
	    case 38:
	      return this.buffer38;
	    case 39:
	      return this.buffer39;
	    case 21:
	      return this.buffer21;
	    case 83:
	      return this.buffer83;
	    case 84:
	      return this.buffer84;
	    case 85:
	      return this.buffer85;
	    case 86:
	      return this.buffer86;
	    case 87:
	      return this.buffer87;
	    case 22:
	      return this.buffer22;
	    case 63:
	      return this.buffer63;
	    case 65:
	      return this.buffer65;
	    case 90:
	      return this.buffer90;
	    case 91:
	      return this.buffer91;
	    case 92:
	      return this.buffer92;
	    case 93:
	      return this.buffer93;
	    case 24:
	      return this.buffer24;
	    case 70:
	      return this.buffer70;
	    case 94:
	      return this.buffer94;
	    case 25:
	      return this.buffer25;
	    case 97:
	      return this.buffer97;
	    case 98:
	      return this.buffer98;
	    case 99:
	      return this.buffer99;
	    case 26:
	      return this.buffer26;
	    case 95:
	      return this.buffer95;
	    case 96:
	      return this.buffer96;
	    case 27:
	      return this.buffer27;
	    case 28:
	      return this.buffer28;
	    case 40:
	      return this.buffer40;
	    case 48:
	      return this.buffer48;
	    case 57:
	      return this.buffer57;
	    case 41:
	      return this.buffer41;
	    case 43:
	      return this.buffer43;
	    case 56:
	      return this.buffer56;
	    case 64:
	      return this.buffer64;
	    case 66:
	      return this.buffer66;
	    case 68:
	      return this.buffer68;
	    case 88:
	      return this.buffer88;
	    }
	    return null;
	  }

	  /**
	   * Static and mutable, so a change is seen by every reader.
	   */
	  public static int defaultVolume = 78;

	  /**
	   * Builds a new EffectSpec on each call, so two calls with the same id return distinct
	   * objects; ids outside 1 to 7 return null. Ids 1 to 6 use effect01001.png to
	   * effect01006.png, while id 7 uses effect01014.png. The delay arrays differ only in their
	   * last three values: 700 for id 4, 600 for id 7 and 500 for the rest.
	   */
	  public static EffectSpec getEffect(int i)
	  {
	    EffectSpec result = null;
	    switch (i)
	    {
	    case 1:
	      result = new EffectSpec("effect01001.png", 0, 2, 5, new int[] { 50, 50, 500, 500, 500 });
	      break;
	    case 2:
	      result = new EffectSpec("effect01002.png", 0, 2, 5, new int[] { 50, 50, 500, 500, 500 });
	      break;
	    case 3:
	      result = new EffectSpec("effect01003.png", 0, 2, 5, new int[] { 50, 50, 500, 500, 500 });
	      break;
	    case 4:
	      result = new EffectSpec("effect01004.png", 0, 2, 5, new int[] { 50, 50, 700, 700, 700 });
	      break;
	    case 5:
	      result = new EffectSpec("effect01005.png", 0, 2, 5, new int[] { 50, 50, 500, 500, 500 });
	      break;
	    case 6:
	      result = new EffectSpec("effect01006.png", 0, 2, 5, new int[] { 50, 50, 500, 500, 500 });
	      break;
	    case 7:
	      result = new EffectSpec("effect01014.png", 0, 2, 5, new int[] { 50, 50, 600, 600, 600 });
	    }
	    return result;
	  }
}
