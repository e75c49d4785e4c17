package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

public final class Trigger {
	  int layerId;

	  int activeIndex = -1;
	  Vector handlers;
	  Actor sprite;

	  public Trigger(Fader canvas)
	  {
	    this.handlers = new Vector();
	    // Reads the shared text stream in this order: an int layer id, then two bytes for
	    // Actor.init.
	    DataInputStream stream = GameScreen.instance.dataStream;
	    try {
	      this.layerId = stream.readInt();
	      byte firstByte = stream.readByte();
	      byte secondByte = stream.readByte();
	      this.sprite = new Actor(canvas);
	      this.sprite.init(firstByte, secondByte);
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	    }
	  }

	  /**
	   * Handlers run newest first. The first one that returns true stops the walk, so later-added
	   * handlers take priority.
	   */
	  public final void setEnabled(boolean mode)
	  {
	    int idx = this.handlers.size() - 1;

	    while ((idx >= 0) && 
	      (!((ScriptEvent)this.handlers.elementAt(idx)).checkAndRun(mode)))
	    {
	      idx--;
	    }
	  }
}
