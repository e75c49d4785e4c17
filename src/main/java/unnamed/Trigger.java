package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class Trigger {
	  int id;

	  int activeIndex = -1;
	  Vector pages;
	  Actor sprite;

	  public Trigger(TileMap map)
	  {
	    this.pages = new Vector();
	    // Reads the shared text stream in this order: an int layer id, then two bytes for
	    // Actor.init.
	    DataInputStream stream = GameScreen.instance.dataStream;
	    try {
	      this.id = stream.readInt();
	      byte tileX = stream.readByte();
	      byte tileY = stream.readByte();
	      this.sprite = new Actor(map);
	      this.sprite.init(tileX, tileY);
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    }
	  }

	  /**
	   * Pages are checked newest first. The first one that returns true stops the walk, so later-added
	   * pages take priority.
	   */
	  public final void checkPages(boolean runCommands)
	  {
	    int idx = this.pages.size() - 1;

	    while ((idx >= 0) && 
	      (!((ScriptEvent)this.pages.elementAt(idx)).checkAndRun(runCommands)))
	    {
	      idx--;
	    }
	  }
}
