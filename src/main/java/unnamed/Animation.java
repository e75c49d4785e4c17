/*
 * Loads an animation from a numbered resource and plays it through once on a GameCanvas. The
 * constructor reads a main sprite sheet, three sprite parts and one FrameInfo per frame, then
 * computes each frame's cumulative end time; the last of these is the total duration. setSheets
 * registers the sheets to draw and builds part renderers and action hooks keyed to frame start
 * times. render then blocks, drawing passes and advancing elapsedTime by measured time until the
 * total is reached, while applyColor chooses the background fill those passes use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class Animation {
   private Sprite2 spriteSheet;
   public Sprite2[] sheets;
   private SpritePart[] parts;
   private FrameInfo[] frameInfos;
   /**
    * In the units of Gate.now(); render advances it by each pass's measured time.
    */
   public long elapsedTime = 0L;
   private int totalDuration;
   /**
    * -1 lets the Gate clear and overlay each pass; any other value is an RGB fill set by
    * applyColor.
    */
   private int backgroundColor = -1;
   private Vector moveCache = new Vector();
   private Vector partRenderers = new Vector();
   private Vector actionHooks = new Vector();
   private long frameStart = 0L;
   Vector effects = new Vector();
   private static Class selfClass;

   static {
      int[] colors = new int[]{0, 16777215, 16711680, 255, 65280, 16776960};
   }

   private Animation(DataInputStream stream) {
      this.readHeader(stream);
      this.sheets = new Sprite2[]{this.spriteSheet};
      // frameEnds must exist before totalDuration reads its last entry. frameInfos needs an entry
      // for every sprite frame, since computeOffsets indexes it once per frame.
      this.spriteSheet.frameEnds = this.computeOffsets(this.spriteSheet);
      this.totalDuration = this.spriteSheet.frameEnds[this.spriteSheet.frameEnds.length - 1];
   }

   /**
    * Fields are read in a fixed order: a skipped byte, a flag before an optional skipped string,
    * the sheet id, three self-reading parts, a short count of FrameInfo records, and a skipped
    * trailing flag. A failure is printed and leaves the remaining fields unset.
    */
   private void readHeader(DataInputStream stream) {
      try {
         stream.readByte();
         if (stream.readBoolean()) {
            stream.readUTF();
         }

         this.spriteSheet = Sprite2.loadSpriteFrom(stream.readInt(), "/file/newsprite/");
         this.parts = new SpritePart[3];

         for(int i = 0; i < this.parts.length; ++i) {
            this.parts[i] = new SpritePart(stream);
         }

         this.frameInfos = new FrameInfo[stream.readShort()];

         for(int i = 0; i < this.frameInfos.length; ++i) {
            this.frameInfos[i] = new FrameInfo(stream);
         }

         stream.readBoolean();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A FrameInfo with partIndex of 1 or more adds a CellRenderer starting at its frame's start
    * time. A main or part frame whose move id loads adds one ActionHook per acting sheet. The hook
    * is timed at the frame start plus, for part frames, the part frame's own start: a frame start
    * of 7 and a part frame start of 2 give 9. Calls append, so a second call adds to the renderers
    * and hooks of the first.
    */
   public final void setSheets(Sprite2[] sheets) {
      this.sheets = sheets;

      for(int i = 0; i < this.frameInfos.length; ++i) {
         FrameInfo info = this.frameInfos[i];
         SpriteFrame frame = this.spriteSheet.frames[i];
         if (info.partIndex > 0) {
            SpritePart part = this.parts[info.partIndex - 1];
            this.partRenderers.addElement(new CellRenderer(this, this.computeOffset(0, i, this.spriteSheet), part, sheets));
            Sprite2 partSprite = part.sprite;

            for(int j = 0; j < partSprite.frames.length; ++j) {
               SpriteFrame partFrame;
               SpriteMove asset;
               // A frame's duration field is used as an asset id; zero means no asset. Hooks are
               // made only for acting sheets.
               if ((partFrame = partSprite.frames[j]).moveId > 0 && (asset = this.findMove(partFrame.moveId)) != null) {
                  for(int k = 0; k < sheets.length; ++k) {
                     if (sheets[k].acting) {
                        ActionHook hook = new ActionHook(this, this.computeOffset(0, i, this.spriteSheet) + partSprite.getFrameStart(0, j), asset, sheets[k].parent);
                        this.actionHooks.addElement(hook);
                     }
                  }
               }
            }
         }

         if (frame.moveId > 0) {
            SpriteMove asset;
            if ((asset = this.findMove(frame.moveId)) != null) {
               for(int k = 0; k < sheets.length; ++k) {
                  if (sheets[k].acting) {
                     ActionHook hook = new ActionHook(this, this.computeOffset(0, i, this.spriteSheet), asset, sheets[k].parent);
                     this.actionHooks.addElement(hook);
                  }
               }
            }
         }
      }

   }

   /**
    * A loaded move is cached, but a null result is not, so a failing id is loaded again on every
    * lookup.
    */
   private SpriteMove findMove(int id) {
      int i;
      for(i = 0; i < this.moveCache.size(); ++i) {
         SpriteMove cached;
         if ((cached = (SpriteMove)this.moveCache.elementAt(i)).id == id) {
            return cached;
         }
      }

      SpriteMove created;
      if ((created = SpriteMove.load(id)) != null) {
         this.moveCache.addElement(created);
         return created;
      } else {
         return null;
      }
   }

   /**
    * Blocks for one full playback: each pass draws the frame at elapsedTime, flushes, then adds
    * the pass's measured time.
    */
   public final void render(GameCanvas canvas, Graphics graphics, Gate gate) {
      while(true) {
         long start = Gate.now();
         int frame;
         FrameInfo info;
         // When findFrameAt finds no frame (-1), the last frame is drawn.
         if ((frame = this.spriteSheet.findFrameAt(0, this.elapsedTime)) == -1) {
            frame = this.spriteSheet.frames.length - 1;
         }

         info = this.frameInfos[frame];
         int translateX = graphics.getTranslateX();
         int translateY = graphics.getTranslateY();
         // The black fill covers the whole clip in untranslated coordinates; the caller's
         // translation is then restored for all later drawing.
         graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
         graphics.setColor(0);
         graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
         graphics.translate(translateX, translateY);
         if (this.backgroundColor == -1) {
            if (gate != null) {
               gate.clearFrame(graphics);
            }
         } else {
            graphics.setColor(this.backgroundColor);
            graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
         }

         Vector activeEffects = this.effects;

         // Walking backwards keeps a removal from skipping the next effect.
         for(int i = activeEffects.size() - 1; i >= 0; --i) {
            Effect effect;
            (effect = (Effect)activeEffects.elementAt(i)).draw(graphics);
            if (effect.isDone()) {
               activeEffects.removeElementAt(i);
            }
         }

         if (this.sheets != null) {
            for(int i = 0; i < this.sheets.length; ++i) {
               int left = this.sheets[i].getLeft();
               int top = this.sheets[i].getTop();
               // Branch order matters: a flipped sheet that is also acting only draws the main
               // sheet's current frame at its own position.
               if (this.sheets[i].flipped) {
                  if (info.hideSprite) {
                     continue;
                  }

                  this.spriteSheet.frameIndex = frame;
                  this.spriteSheet.setPosition(left, top);
                  this.spriteSheet.paint(graphics);
               } else if (this.sheets[i].acting) {
                  if (info.hideActions) {
                     continue;
                  }

                  // With no hooks allDone stays true, so the sheet's own animation draws; while
                  // any hook is unfinished, all hooks are drawn instead.
                  boolean allDone = true;

                  int j;
                  ActionHook hook;
                  for(j = 0; j < this.actionHooks.size(); ++j) {
                     if (!(hook = (ActionHook)this.actionHooks.elementAt(j)).isFinished()) {
                        allDone = false;
                     }
                  }

                  if (allDone) {
                     // The modulo loops the sheet over its own length, which must be nonzero.
                     this.sheets[i].frameIndex = this.sheets[i].findFrameAt(0, this.elapsedTime % this.sheets[i].getTotalLength());
                     this.sheets[i].setPosition(left, top);
                     this.sheets[i].paint(graphics);
                  } else {
                     for(j = 0; j < this.actionHooks.size(); ++j) {
                        (hook = (ActionHook)this.actionHooks.elementAt(j)).draw(graphics);
                     }
                  }
               } else if (this.sheets[i].visible) {
                  this.sheets[i].frameIndex = this.sheets[i].findFrameAt(0, this.elapsedTime % this.sheets[i].getTotalLength());
                  this.sheets[i].setPosition(left, top);
                  this.sheets[i].paint(graphics);
               }
            }
         }

         for(int i = 0; i < this.partRenderers.size(); ++i) {
            CellRenderer renderer;
            (renderer = (CellRenderer)this.partRenderers.elementAt(i)).draw(graphics);
         }

         if (this.backgroundColor == -1 && gate != null) {
            gate.drawOverlay();
         }

         canvas.flushGraphics();
         long end = Gate.now();
         this.elapsedTime += end - start;
         this.frameStart = 0L;
         // Once the total is reached elapsedTime resets to 0, so the next call replays from the
         // start.
         if (this.elapsedTime < this.totalDuration) {
            continue;
         }

         this.elapsedTime = 0L;
         break;
      }

      graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
   }

   /**
    * Codes 1 to 6 pick fixed RGB fills, zero or less restores -1, and a code above 6 keeps the
    * current value.
    */
   public final void applyColor(SpriteFrame frame) {
      if (frame.colorCode > 0) {
         switch(frame.colorCode) {
         case 1:
            this.backgroundColor = 0;
            break;
         case 2:
            this.backgroundColor = 16777215;
            return;
         case 3:
            this.backgroundColor = 16711680;
            return;
         case 4:
            this.backgroundColor = 255;
            return;
         case 5:
            this.backgroundColor = 65280;
            return;
         case 6:
            this.backgroundColor = 16776960;
         }
      } else {
         this.backgroundColor = -1;
      }

   }

   /**
    * Prints the id and returns null when the resource is missing; otherwise closes the stream once
    * the constructor has read it.
    */
   public static Animation loadAnimation(int id) {
      InputStream input;
      if ((input = Animation.class.getResourceAsStream("/file/animation/" + id)) != null) {
         DataInputStream stream = new DataInputStream(input);
         Animation animation = new Animation(stream);

         try {
            stream.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return animation;
      } else {
         System.out.println("animation error " + id);
         return null;
      }
   }

   /**
    * Start time of frame frameCount: every earlier frame's length plus, for those flagged
    * usePartWidth, their part's total length. With the example in computeOffsets, frame 1 starts
    * at 7.
    */
   private int computeOffset(int unused, int frameCount, Sprite2 sprite) {
      int offset = 0;

      for(int i = 0; i < frameCount; ++i) {
         FrameInfo info;
         SpritePart part;
         if ((info = this.frameInfos[i]).usePartWidth && (part = this.parts[info.partIndex - 1]) != null) {
            offset += part.sprite.getTotalLength();
         }

         offset += sprite.getFrameLength(i);
      }

      return offset;
   }

   /**
    * Cumulative end times, where a usePartWidth frame first adds its part's total length, so its
    * partIndex must be at least 1. Frame lengths 2 and 3, with frame 0 using a part of length 5,
    * give ends 7 and 10.
    */
   private int[] computeOffsets(Sprite2 sprite) {
      int[] offsets = new int[sprite.frames.length];
      int offset = 0;

      for(int i = 0; i < offsets.length; ++i) {
         FrameInfo info;
         SpritePart part;
         if ((info = this.frameInfos[i]).usePartWidth && (part = this.parts[info.partIndex - 1]) != null) {
            offset += part.sprite.getTotalLength();
         }

         offsets[i] = offset + sprite.getFrameLength(i);
         offset = offsets[i];
      }

      return offsets;
   }

   /**
    * Rethrows a missing class as an unchecked NoClassDefFoundError.
    */
   private static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
