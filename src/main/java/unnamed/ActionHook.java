/*
 * Plays a timed frame sequence from a SpriteMove on an owning Sprite2, driven by the animation's
 * elapsedTime. draw paints the owner at the current frame's offset from its left and top. When a
 * frame with an effect id begins, it also queues an Effect into the animation's effects.
 * isFinished is true once the time falls outside every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActionHook
{
	  private SpriteMove moveData;

	  private Sprite2 owner;

	  private int start;

	  /**
	   * Starts at -1, so the first frame drawn always counts as new.
	   */
	  private int lastIndex = -1;

	  private final Animation animation;

	  public ActionHook(Animation animation, int start, SpriteMove moveData, Sprite2 owner)
	  {
	    this.animation = animation;
	    this.start = start;
	    this.moveData = moveData;
	    this.owner = owner;
	    owner.tinted = true;
	  }

	  public final void draw(Graphics g)
	  {
	    if (!isFinished()) {
	      int left = this.owner.getLeft();
	      int top = this.owner.getTop();
	      int index = this.moveData.findFrame(this.start, this.animation.elapsedTime);
	      Frame frame = this.moveData.frames[index];

	      drawFrame(this.moveData, index, g, this.owner, left, top);

	      SpriteFrame part;
	      // Adds an Effect once, when a frame whose part has an effect id comes up.
	      if ((part = this.owner.frames[frame.frameId]).effectId > 0 && index != this.lastIndex) {
	        this.animation.effects.addElement(new Effect(part.effectId));
	      }
	      // Set after the check, so a frame held across several draws queues its effect only once.
	      this.lastIndex = index;
	    }
	  }

	  public final boolean isFinished()
	  {
	    if (this.moveData.findFrame(this.start, this.animation.elapsedTime) == -1) {
	      return true;
	    }
	    return false;
	  }

	  private static void drawFrame(SpriteMove move, int index, Graphics g, Sprite2 target, int x, int y)
	  {
	    if (index >= 0) {
	      Frame frame = move.frames[index];
	      if (target != null) {
	        target.frameIndex = frame.frameId;
	        target.setPosition(x + frame.offsetX, y + frame.offsetY);
	        target.paint(g);
	      }
	    }
	  }
}
