/*
 * Runs the options and information screen in its own blocking loop. The constructor loads the
 * background, a highlight strip, the cursor and scroll-arrow sprites and the text arrays. runLoop
 * then polls key states, updates the selection or scroll position for the current menuState, draws
 * that state, flushes and sleeps until finished is set. menuState 0 is the main list, 1 the
 * scrolling controls help, 2 the scrolling credits and 3 the version notes.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerMenu extends BaseScreen {
   private boolean finished;
   /**
    * Counts loop passes since the last handled key; keys are read only once it exceeds 3.
    */
   private int inputDelay = 0;
   private byte returnScreen;
   private byte menuState;
   private Image background;
   private Sprite cursor;
   private Sprite scrollArrow;
   /**
    * A solid block of panelWidth by panelHeight pixels drawn behind the selected row.
    */
   private int[] highlightPixels;
   private int panelWidth = 168;
   private int panelHeight = 18;
   private int selectedIndex;
   private int scrollOffset;
   /**
    * The largest scrollOffset for the current text: its line count minus visibleRows.
    */
   private int maxScroll;
   private int visibleRows = 6;
   private boolean soundOn;
   private GameCanvas canvas;
   private Graphics graphics;
   /**
    * Size of the next volume step while a direction is held; each handled press grows it by one.
    */
   private int volumeDownStep;
   private int volumeUpStep;
   /** Colours of the controls help lines, by line; null draws them white. */
   int[] textColors;

   public PlayerMenu(GameCanvas gameCanvas, Graphics graphics) {
      this(null, gameCanvas, graphics);
   }

   /**
    * A given cursor is used as it is; the title passes its own.
    */
   PlayerMenu(Sprite cursor, GameCanvas gameCanvas, Graphics graphics) {
      this.cursor = cursor;
      this.canvas = gameCanvas;
      this.graphics = graphics;

      try {
         try {
            this.background = Image.createImage("/images/system/info_bg.png");
         } catch (IOException e) {
            e.printStackTrace();
         }

         // 168 by 18 gives 3024 pixels, all set to the inherited fillColor.
         int[] buffer = new int[this.panelWidth * this.panelHeight];

         for(int i = 0; i < buffer.length; ++i) {
            buffer[i] = this.fillColor;
         }

         this.highlightPixels = buffer;
         // createSprite keeps a non-null sprite, so only a missing cursor is loaded here; the
         // arrow image is cut into 15 by 12 frames.
         this.cursor = createSprite(this.cursor, "system/", "title_cursor.png", 0, 0);
         this.scrollArrow = createSprite(this.scrollArrow, "system/", "info_updown.png", 15, 12);
         this.staffCredits = TextResources.getStaffCredits();
         this.controlsHelp = TextResources.getControlsHelp();
         this.versionNotes = TextResources.getVersionNotes();
         this.menuItems = TextResources.mainMenuItems();
         this.selectedIndex = 0;
         System.gc();
         this.returnScreen = 5;
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.finished = false;
      // Starts from the stored sound setting so the ON/OFF label matches it.
      this.soundOn = Settings.soundEnabled;
      graphics.getFont().stringWidth(TextResources.oneLabel());
      graphics.getFont().getHeight();
   }

   public final void runLoop() {
      while(!this.finished) {
         try {
            int keyStates = this.canvas.getKeyStates();
            // Releasing the keys ends a hold, so the next press steps by one again.
            if (keyStates == 0) {
               this.volumeDownStep = 0;
               this.volumeUpStep = 0;
            }
            // After a handled key inputDelay is 0, so the next three passes ignore input and the
            // fourth reads it; a held key therefore repeats every fourth pass. Keys are compared
            // by equality, so two directions held together match no branch.
            if (++this.inputDelay > 3) {
               if (keyStates == GameCanvas.UP_PRESSED) {
                  switch(this.menuState) {
                  case 0:
                     // Selection wraps: up from the first item goes to the last, and down from the
                     // last returns to the first.
                     if (--this.selectedIndex < 0) {
                        this.selectedIndex = this.menuItems.length - 1;
                     }
                     break;
                  case 1:
                  case 2:
                     // The scroll states clamp to the range 0 to maxScroll instead of wrapping.
                     if (--this.scrollOffset < 0) {
                        this.scrollOffset = 0;
                     }
                  }
               } else if (keyStates == GameCanvas.DOWN_PRESSED) {
                  switch(this.menuState) {
                  case 0:
                     if (++this.selectedIndex > this.menuItems.length - 1) {
                        this.selectedIndex = 0;
                     }
                     break;
                  case 1:
                  case 2:
                     if (++this.scrollOffset > this.maxScroll) {
                        this.scrollOffset = this.maxScroll;
                     }
                  }
               } else if (keyStates == GameCanvas.LEFT_PRESSED) {
                  switch(this.menuState) {
                  case 0:
                     switch(this.selectedIndex) {
                     case 1:
                        this.volumeUpStep = 0;
                        // A held left key grows the step on each handled pass, so successive
                        // requests ask for the current volume minus 1, then 2, then 3; pressing
                        // right resets this step.
                        ++this.volumeDownStep;
                        Settings.setVolume(TileMap.volumeControl, Settings.getVolume() - this.volumeDownStep);
                        break;
                     default:
                        break;
                     }
                  }
               } else if (keyStates == GameCanvas.RIGHT_PRESSED) {
                  switch(this.menuState) {
                  case 0:
                     switch(this.selectedIndex) {
                     default:
                        break;
                     case 1:
                        ++this.volumeUpStep;
                        this.volumeDownStep = 0;
                        Settings.setVolume(TileMap.volumeControl, Settings.getVolume() + this.volumeUpStep);
                     }
                  }
               } else if (keyStates != GameCanvas.FIRE_PRESSED && keyStates != -6) {
                  // These codes end the loop from the main list and return any text state to the
                  // main list.
                  if (keyStates == -7 || keyStates == 42) {
                     switch(this.menuState) {
                     case 0:
                        this.finished = true;
                        break;
                     case 1:
                     case 2:
                     case 3:
                        this.menuState = 0;
                     }
                  }
               } else {
                  // Fire or -6 acts on the selected row: 0 toggles sound through Settings, 2 and 3
                  // open scrolling text from its top, 4 shows the version notes, 5 ends the loop
                  // and saves if a GameScreen exists, and 6 ends it and quits the game. Row 1
                  // changes only with left and right.
                  switch(this.menuState) {
                  case 0:
                     switch(this.selectedIndex) {
                     case 0:
                        this.soundOn = !this.soundOn;
                        Settings.setSoundEnabled(this.soundOn);
                        break;
                     case 1:
                     default:
                        break;
                     case 2:
                        this.menuState = 1;
                        this.scrollOffset = 0;
                        this.maxScroll = this.controlsHelp.length - this.visibleRows;
                        break;
                     case 3:
                        this.scrollOffset = 0;
                        this.maxScroll = this.staffCredits.length - this.visibleRows;
                        this.menuState = 2;
                        break;
                     case 4:
                        this.menuState = 3;
                        break;
                     case 5:
                        this.finished = true;
                        if (GameScreen.instance != null) {
                           GameScreen.instance.saveGame();
                        }
                        break;
                     case 6:
                        this.finished = true;
                        // Unlike row 5, this row needs GameScreen.instance to exist.
                        GameScreen.instance.quitGame(false);
                     }
                  }
               }

               // Only a press restarts the delay; passes with no key keep counting, so the next
               // press is handled at once.
               if (keyStates != 0) {
                  this.inputDelay = 0;
               }
            }

            this.graphics.drawImage(this.background, TitleCanvas.offsetX, TitleCanvas.offsetY, 20);
            if (this.menuState == 0) {
               // The highlight and the cursor follow the selected row, lineHeight apart, and the
               // highlight is drawn with its alpha applied.
               this.graphics.drawRGB(this.highlightPixels, 0, this.panelWidth, this.layout[6], this.layout[7] + this.selectedIndex * this.lineHeight, this.panelWidth, this.panelHeight, true);
               this.cursor.setPosition(this.layout[6], this.layout[7] + this.selectedIndex * this.lineHeight);
               this.cursor.paint(this.graphics);
               this.graphics.setColor(16777215);

               for(int i = 0; i < this.menuItems.length; ++i) {
                  this.graphics.drawString(this.menuItems[i], this.layout[0], this.layout[1] + i * this.lineHeight, 20);
               }

               this.graphics.drawString(this.soundOn ? "ON" : "OFF", this.layout[2], this.layout[3], 20);
               this.graphics.setColor(4733454);
               this.graphics.drawRect(this.layout[20], this.layout[21], 50, 7);
               this.graphics.setColor(5639951);
               this.graphics.fillRect(this.layout[20], this.layout[21], 50, 7);
               this.graphics.setColor(15256174);
               // The bar fills volume*50/100 of its 50 pixels, so a volume of 60 fills 30.
               this.graphics.fillRect(this.layout[20], this.layout[21], Settings.getVolume() * 50 / 100, 7);
            } else if (this.menuState == 1) {
               for(int i = 0; i < this.visibleRows; ++i) {
                  // Colours are indexed by absolute line number, so textColors needs one entry per
                  // help line.
                  this.graphics.setColor(this.textColors == null ? 16777215 : this.textColors[i + this.scrollOffset]);
                  this.graphics.drawString(this.controlsHelp[i + this.scrollOffset], this.layout[10], this.layout[11] + i * this.lineHeight, 20);
               }

               // The up arrow (frame 0) shows while lines lie above the view, and the down arrow
               // (frame 1) while lines lie below it.
               if (this.scrollOffset > 0) {
                  this.scrollArrow.setFrame(0);
                  this.scrollArrow.setPosition(this.layout[16], this.layout[17]);
                  this.scrollArrow.paint(this.graphics);
               }

               if (this.scrollOffset < this.maxScroll) {
                  this.scrollArrow.setFrame(1);
                  this.scrollArrow.setPosition(this.layout[18], this.layout[19]);
                  this.scrollArrow.paint(this.graphics);
               }
            } else if (this.menuState == 2) {
               this.graphics.setColor(16777215);

               for(int i = 0; i < this.visibleRows; ++i) {
                  this.graphics.drawString(this.staffCredits[i + this.scrollOffset], this.layout[12], this.layout[13] + i * this.lineHeight, 17);
               }

               if (this.scrollOffset > 0) {
                  this.scrollArrow.setFrame(0);
                  this.scrollArrow.setPosition(this.layout[16], this.layout[17]);
                  this.scrollArrow.paint(this.graphics);
               }

               if (this.scrollOffset < this.maxScroll) {
                  this.scrollArrow.setFrame(1);
                  this.scrollArrow.setPosition(this.layout[18], this.layout[19]);
                  this.scrollArrow.paint(this.graphics);
               }
            } else if (this.menuState == 3) {
               this.graphics.setColor(16777215);

               for(int i = 0; i < this.versionNotes.length; ++i) {
                  this.graphics.drawString(this.versionNotes[i], this.layout[14], this.layout[15] + i * this.lineHeight, 17);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Reached even after a failure in the block above, which is printed so that the loop
         // keeps running.
         this.canvas.flushGraphics();

         try {
            Thread.sleep(sleepMillis);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Returns the given sprite unchanged when it is non-null. Otherwise it loads /images/ plus path
    * plus fileName, cutting it into frames only when both sizes are at least 1. A failed load
    * prints the path and name and returns null.
    */
   static Sprite createSprite(Sprite sprite, String path, String fileName, int frameWidth, int frameHeight) {
      if (sprite != null) {
         return sprite;
      } else {
         Sprite created = null;

         try {
            if (frameWidth >= 1 && frameHeight >= 1) {
               created = new Sprite(Image.createImage("/images/" + path + fileName), frameWidth, frameHeight);
            } else {
               created = new Sprite(Image.createImage("/images/" + path + fileName));
            }
         } catch (Exception e) {
            System.out.println("path = " + path + " err!!");
            System.err.println("image's name = " + fileName + " err!!");
            e.printStackTrace();
         }

         return created;
      }
   }
}
