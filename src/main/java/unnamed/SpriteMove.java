/*
 * Loads a sprite motion, a list of timed frames, from a resource and maps a time to the frame
 * running at it. load opens /file/spritemove/<id>, and the constructor reads a short count and
 * then that many Frame records. findFrame builds a table of cumulative frame end times on first
 * use. ActionHook relies on it both to pick the frame to draw and to tell when the motion is over.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpriteMove {
	public int id;

	  public Frame[] frames;

	  /**
	   * Running totals of frame lengths, built by findFrame on first use and rebuilt whenever its
	   * length no longer matches frames.
	   */
	  private int[] frameEnds;

	  private static Class spriteClass;

	  private SpriteMove(int id, DataInputStream stream)
	  {
	    this.id = id;
	    readFrames(stream);
	  }

	  private void readFrames(DataInputStream stream) {
	    try {
	      // If a read fails partway, the exception is printed and frames keeps its full length,
	      // with null entries from the failed frame on.
	      this.frames = new Frame[stream.readShort()];
	      for (int i = 0; i < this.frames.length; i++)
	        this.frames[i] = new Frame(stream);
	    }
	    catch (IOException ioe) {
	      ioe.printStackTrace();
	    }
	  }

	  // Returns the index of the frame running at the given time, or -1 once all frames are over.
	  public final int findFrame(int base, long elapsed)
	  {
	    if ((this.frameEnds == null) || (this.frameEnds.length != this.frames.length))
	    {
	      // For example, lengths 3, 5 and 2 give ends 3, 8 and 10; with base 100, elapsed 104 lies
	      // in [103, 108) and returns 1, while 99 or 110 returns -1.
	      int[] ends = new int[this.frames.length];
	      int i = 0;
	      for (int j = 0; j < ends.length; j++) {
	        ends[j] = (i + this.frames[j].length);
	        i = ends[j];
	      }
	      this.frameEnds = ends;
	    }

	    // frames must be non-empty; with zero frames, frameEnds[0] throws
	    // ArrayIndexOutOfBoundsException.
	    if ((elapsed >= base) && (elapsed < base + this.frameEnds[0])) {
	      return 0;
	    }
	    for (int k = 1; k < this.frameEnds.length; k++) {
	      if ((elapsed >= base + this.frameEnds[(k - 1)]) && (elapsed < base + this.frameEnds[k]))
	        return k;
	    }
	    return -1;
	  }

	  public static SpriteMove load(int id)
	  {
	    // The class is SpriteMove itself. The leading slash makes the resource
	    // path absolute.
	    Class clazz = SpriteMove.class;
	    InputStream resource = clazz.getResourceAsStream(new StringBuffer().append("/file/spritemove/").append(id).toString());
	    // A missing resource prints an error line and returns null, so callers need a null check.
	    if (resource != null) {
	      DataInputStream stream = new DataInputStream(resource);
	      SpriteMove spriteMove = new SpriteMove(id, stream);
	      try {
	        stream.close();
	      }
	      catch (Exception ex) {
	        ex.printStackTrace();
	      }
	      return spriteMove;
	    }
	    System.out.println(new StringBuffer().append("spritemove error ").append(id).toString());
	    return null;
	  }

	  private static Class loadClass(String className)
	  {
	    try
	    {
	      return Class.forName(className);
	    } catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }
}
