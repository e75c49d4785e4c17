/*
 * Reads an effect record from a stream, loads its image strip as a Sprite, then plays it over the
 * map. The constructor reads an effect id, a target id, two flags and a rest frame, gets the
 * EffectSpec from GameData and splits the image into spec.limit equal-width frames. apply places
 * the sprite by the player or a map trigger and paints each frame with its own delay, blocking the
 * caller. It may then leave the sprite with GameScreen on its rest frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSpriteEffect extends Scene {
	  private int targetId;
	  private int restFrame;
	  private boolean mirrored;
	  private boolean looping;
	  private Sprite sprite;
	  private EffectSpec spec;

	  AnimatedSpriteEffect(DataInputStream stream) {
	    this.anchor = 13;
	    try {
	      int effectId = stream.readInt();
	      this.targetId = stream.readInt();
	      this.mirrored = stream.readBoolean();
	      this.looping = stream.readBoolean();
	      this.restFrame = stream.readInt();
	      this.spec = GameData.getEffect(effectId);
	      // Scene.pathBuffer is shared, so it is cleared before the path is built.
	      Scene.pathBuffer.delete(0, Scene.pathBuffer.length());
	      Scene.pathBuffer.append("/images/");
	      Image image = GameScreen.instance.loadCachedImage(Scene.pathBuffer.append(this.spec.name).toString());
	      // A 160-pixel-wide image with limit 5 gives five 32-pixel frames, each the full image
	      // height.
	      this.sprite = new Sprite(image, image.getWidth() / this.spec.limit, image.getHeight());
	    } catch (IOException ex) {
	      ex.printStackTrace();
	    }
	  }

	  final void apply()
	  {
	    int offsetX = 0;
	    int offsetY = 0;
	    int restFrame = this.restFrame;
	    int[] frameDelays = this.spec.delays;
	    boolean isMirrored = this.mirrored;
	    boolean looping = this.looping;

	    int idx = 0;
	    // If targetId is not -1 and no trigger has that id, both offsets stay 0, so the sprite
	    // sits at the map scroll position.
	    while (idx < GameScreen.instance.tileMap.triggers.size() || this.targetId == -1) {
	      // A value of -1 anchors to the player, also on a map with no triggers.
	      if (this.targetId == -1) {
	        int spriteWidth = GameScreen.instance.player.getWidth();
	        int spriteHeight = GameScreen.instance.player.getHeight();

	        // Centers a 16-pixel cell on the sprite's width and aligns its bottom: a 32 by 48
	        // sprite gives (32-16)/2 = 8 and 48-16 = 32. Tile offsets shift left by 4, so each
	        // unit moves the point 16 pixels back.
	        spriteWidth = (spriteWidth - 16) / 2;
	        spriteHeight -= 16;

	        offsetX = GameScreen.instance.player.getX() + spriteWidth - (this.spec.tileOffsetX << 4);
	        offsetY = GameScreen.instance.player.getY() + spriteHeight - (this.spec.tileOffsetY << 4);
	        break;
	      }
	      Trigger trig = (Trigger)GameScreen.instance.tileMap.triggers.elementAt(idx);
	      if (trig.id == this.targetId) {
	        int spriteWidth = trig.sprite.getWidth();
	        int spriteHeight = trig.sprite.getHeight();

	        spriteWidth = (spriteWidth - 16) / 2;
	        spriteHeight -= 16;

	        offsetX = trig.sprite.getX() + spriteWidth - (this.spec.tileOffsetX << 4);
	        offsetY = trig.sprite.getY() + spriteHeight - (this.spec.tileOffsetY << 4);
	        break;
	      }
	      idx++;
	    }

	    this.sprite.setPosition(offsetX + GameScreen.instance.mapX, offsetY + GameScreen.instance.mapY);
	    int frame = 0;
	    // spec.delays needs at least spec.limit entries, one for each painted frame.
	    while (frame < this.spec.limit) {
	      GameScreen.instance.drawScene();
	      this.sprite.paint(GameScreen.instance.graphics);
	      GameScreen.instance.canvas.flushGraphics();
	      this.sprite.nextFrame();
	      TitleCanvas.sleep(frameDelays[(frame++)]);
	    }

	    // Both flags leave the sprite on restFrame at the same spot in GameScreen; only looping
	    // also sets animating and hands over the delays.
	    if (isMirrored) {
	      this.sprite.setFrame(restFrame);
	      GameScreen.instance.offsetX = offsetX;
	      GameScreen.instance.baseY = offsetY;
	      GameScreen.instance.animSprite = this.sprite;
	    }
	    if (looping) {
	      this.sprite.setFrame(restFrame);
	      GameScreen.instance.offsetX = offsetX;
	      GameScreen.instance.baseY = offsetY;
	      GameScreen.instance.animating = looping;
	      GameScreen.instance.animSprite = this.sprite;
	      GameScreen.instance.frameDurations = frameDelays;
	    }
	  }
}
