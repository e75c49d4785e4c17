/*
 * Runs the title screen of a MIDP game on a full-screen GameCanvas. The constructor reads screen
 * size, key mode and flags from a bundled settings resource, then initLayout builds the sprites
 * and the falling gold particles for that logical area. run plays a frame-by-frame logo and waits
 * for a key on a blinking prompt. It then hands over to runMenu, a five-item loop that starts a
 * new game, loads a saved one from record store records 8 onward, opens a sub menu, makes a
 * platform request or exits. Game sessions borrow the canvas, its Graphics, the cursor sprite and
 * the pixel buffer, and initLayout rebuilds the rest when they return; key input goes through the
 * overridden getKeyStates, which folds the last keyPressed code into the polled state.
 */
package unnamed;

import current.Inventory;
import current.RPGMIDlet;
import current.Party;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class TitleCanvas extends GameCanvas implements Runnable {
   /**
    * Selected menu row, kept in 0..4 by wrapping in runMenu; updateCursor uses it to pick the text
    * frame and the cursor row.
    */
   private int menuIndex;
   private Sprite backgroundSprite;
   private Sprite selectSprite;
   private Sprite textSprite;
   private Sprite cursorSprite;
   private Sprite pushKeySprite;
   private Sprite goldSprite;
   /**
    * Flipped on each updateCursor call to choose the direction of the one-pixel nudge.
    */
   private boolean cursorShifted;
   /**
    * Keeps runMenu's inner loop going; runMenu returns once it is false.
    */
   private boolean menuRunning;
   /**
    * Number of gold particles; initLayout sets it to 15 and sizes every particle array from it.
    */
   private int particleCount;
   /**
    * Logical play area, 176x200 by default and replaced by the first two ints of the settings
    * resource; the fixed 176x200 art is centred in it through offsetX and offsetY.
    */
   public static int screenWidth = 176;
   public static int screenHeight = 200;
   /**
    * Actual canvas size, read in initLayout; clearBottomBar blanks the strip between screenHeight
    * and canvasHeight.
    */
   private static int canvasWidth;
   public static int canvasHeight;
   private boolean smallFontEnabled;
   private LayerManager layerManager;
   /**
    * Shift that centres the 176x200 layout: for a 240x320 area, offsetX = (240-176)/2 = 32 and
    * offsetY = (320-200)/2 = 60.
    */
   public static int offsetX;
   public static int offsetY;
   private Graphics graphics;
   /**
    * Parallel per-particle arrays indexed 0..particleCount-1: gold strip frame (0..4), vertical
    * step, horizontal step, position relative to the 176x200 layout, and Sprite transform (0..7).
    */
   private int[] particleFrameIndex;
   private float[] particleSpeed;
   private int[] particleDeltaX;
   private int[] particleX;
   private int[] particleY;
   private int[] particleTransforms;
   /**
    * Width of TextResources.zeroChar in the chosen font, plus a fixed 17-pixel spacing used
    * between drawn text lines.
    */
   static int fontCharWidth;
   static int lineHeight;
   /**
    * Length equals screenHeight; showTitleEffect clears it and passes it to Scene.drawPixels, and
    * each GameScreen receives it.
    */
   private int[] pixelBuffer;
   private GameData gameData;
   private RecordManager recordManager;
   /**
    * Selects the soft key table in getKeyStates; read from the settings resource, 0 when the
    * resource is absent.
    */
   private byte keyMode;
   /**
    * Most recent code from keyPressed or keyRepeated; getKeyStates reads and clears it.
    */
   private int lastKeyCode;

   public TitleCanvas() {
      // false keeps key events flowing, so keyPressed and keyRepeated fire and feed lastKeyCode.
      super(false);
      this.menuIndex = 0;
      this.menuRunning = true;
      this.setFullScreenMode(true);
      // Taken after going full screen: MicroEmulator gives a GameCanvas a new buffer then.
      this.graphics = this.getGraphics();
      // screen size, key layout and options come from a bundled settings file
      InputStream stream;
      // Read order is fixed: int width, int height, byte key mode, the ready and HUD flags, a
      // boolean read only to stay aligned, the small-font flag, then the scene and state names. If
      // the resource is absent the 176x200 defaults and key mode 0 remain; on a read error the
      // values read before it are kept.
      if((stream = Gate.openResource(this.getClass(), "/text/set")) != null) {
         DataInputStream input = new DataInputStream(stream);
         try {
            screenWidth = input.readInt();
            screenHeight = input.readInt();
            this.keyMode = input.readByte();
            GameData.ready = input.readBoolean();
            GameData.showHud = input.readBoolean();
            input.readBoolean();
            this.smallFontEnabled = input.readBoolean();
            GameData.sceneName = input.readUTF();
            GameData.stateName = input.readUTF();
            stream.close();
            input.close();
         } catch (IOException e) {
            System.err.println("read screen size error!!");
            e.printStackTrace();
         }
      }

      // The canvas becomes current before initLayout measures getWidth and getHeight.
      Display.getDisplay(RPGMIDlet.instance).setCurrent(this);
      this.initLayout();
   }

   /**
    * Builds everything the title needs from the current screen values. It is called from the
    * constructor and again after each game session, because releaseResources nulls the sprites and
    * particle arrays. The RecordManager is created only on the first call.
    */
   private void initLayout() {
      canvasWidth = this.getWidth();
      canvasHeight = this.getHeight();
      this.graphics.setClip(0, 0, canvasWidth, canvasHeight);
      Font font;
      // Font.getFont(0, 0, 8) is the small plain system font; size 0 is medium.
      if(this.smallFontEnabled) {
         font = Font.getFont(0, 0, 8);
      } else {
         font = Font.getFont(0, 0, 0);
      }

      this.graphics.setFont(font);
      lineHeight = 17;
      fontCharWidth = font.charWidth(TextResources.zeroChar);
      offsetX = (screenWidth - 176) / 2;
      offsetY = (screenHeight - 200) / 2;
      this.pixelBuffer = new int[screenHeight];
      this.particleCount = 15;
      if(this.recordManager == null) {
         this.recordManager = new RecordManager(this, this.graphics);
      }

      // Each image is cut into equal-width frames side by side: the text strip holds one frame per
      // menu item and the gold strip five particle frames.
      this.backgroundSprite = createSprite("/images/system/title_background.png", 1, 1);
      this.backgroundSprite.setPosition((screenWidth - this.backgroundSprite.getWidth()) / 2, (screenHeight - this.backgroundSprite.getHeight()) / 2);
      this.selectSprite = createSprite("/images/system/title_select.png", 1, 1);
      this.selectSprite.setPosition(66 + offsetX, 138 + offsetY);
      this.textSprite = createSprite("/images/system/title_text.png", 5, 1);
      this.cursorSprite = createSprite("/images/system/title_cursor.png", 1, 1);
      this.pushKeySprite = createSprite("/images/system/title_pushanykey.png", 1, 1);
      // Bottom-centred, and hidden until run reaches the press-any-key phase.
      this.pushKeySprite.setPosition((screenWidth - this.pushKeySprite.getWidth()) / 2, screenHeight - this.pushKeySprite.getHeight());
      this.pushKeySprite.setVisible(false);
      this.goldSprite = createSprite("/images/system/title_gold.png", 5, 1);
      int count = this.particleCount;
      this.particleSpeed = new float[count];
      this.particleDeltaX = new int[count];
      this.particleX = new int[count];
      this.particleY = new int[count];
      this.particleFrameIndex = new int[count];
      this.particleTransforms = new int[count];

      for(int i = 0; i < count; ++i) {
         // Steps start at 1..3 pixels per frame. x is not passed through Math.abs, so it lands in
         // -175..175 and some particles begin left of the layout; y is 0..199.
         this.particleDeltaX[i] = Math.abs(Actor.random.nextInt() % 3) + 1;
         this.particleSpeed[i] = (float)(Math.abs(Actor.random.nextInt() % 3) + 1);
         this.particleX[i] = Actor.random.nextInt() % 176;
         this.particleY[i] = Math.abs(Actor.random.nextInt() % 200);
         this.particleFrameIndex[i] = Math.abs(Actor.random.nextInt() % 5);
         this.particleTransforms[i] = Math.abs(Actor.random.nextInt() % 8);
      }

      // LayerManager paints its first appended layer on top, so the prompt, cursor and text cover
      // the select panel, which covers the background. The gold sprite is not added;
      // updateParticles paints it after the manager, above everything.
      this.layerManager = new LayerManager();
      this.layerManager.setViewWindow(0, 0, screenWidth, screenHeight);
      this.layerManager.append(this.pushKeySprite);
      this.layerManager.append(this.cursorSprite);
      this.layerManager.append(this.textSprite);
      this.layerManager.append(this.selectSprite);
      this.layerManager.append(this.backgroundSprite);
   }

   /**
    * Drives the title sequence on the calling thread and returns only when runMenu does: logo
    * animation, title fade, blinking prompt, then the menu.
    */
   public final void run() {
      TileMap.playMusic("/sound/system/", "logo.mid", 1);
      Sprite logo = createSprite("/images/system/e7play.png", 19, 1);
      logo.setPosition((screenWidth - logo.getWidth()) / 2, (screenHeight - logo.getHeight()) / 2);

      // 19 frames at 100 ms give about 1.9 s of logo, followed by a 1 s hold before the music
      // stops.
      for(int frame = 0; frame < 19; ++frame) {
         logo.paint(this.graphics);
         this.flushGraphics();
         logo.nextFrame();
         sleep(100);
      }

      sleep(1000);
      TileMap.stopMusic(false, 0);
      System.out.println(this.getWidth() + " " + this.getHeight());
      this.showTitleEffect();
      // Without this, a key still held from the logo would end the prompt loop at once.
      waitKeyRelease(this);
      TileMap.playMusic("/sound/system/", "title.mid", -1);
      this.pushKeySprite.setVisible(true);
      this.selectSprite.setVisible(false);
      this.textSprite.setVisible(false);
      this.cursorSprite.setVisible(false);
      int blink = 0;

      // The prompt shows for four 200 ms frames and hides for one: blink runs 200, 400, 600, 800,
      // then reaches 1000, hides and resets. Visibility changes after the layers are painted, so
      // each change appears on the next frame.
      while(this.getKeyStates() == 0) {
         this.graphics.setColor(0);
         this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
         this.layerManager.paint(this.graphics, 0, 0);
         blink += 200;
         if(blink >= 1000) {
            this.pushKeySprite.setVisible(false);
            blink = 0;
         } else {
            this.pushKeySprite.setVisible(true);
         }

         this.updateParticles(0, 0, 176, 200, this.particleCount, offsetX, offsetY);
         // Particles are painted before this strip is cleared, so any particle drawn below
         // screenHeight is blanked.
         clearBottomBar(this.graphics);
         this.flushGraphics();
         sleep(200);
      }

      this.runMenu();
   }

   /**
    * Polls keys every 200 ms and acts only on exact key states, so a state combining two keys
    * matches no branch. Each branch that starts a game comes back here once the session ends, with
    * the title rebuilt.
    */
   private void runMenu() {
      waitKeyRelease(this);
      this.pushKeySprite.setVisible(false);
      this.selectSprite.setVisible(true);
      this.textSprite.setVisible(true);
      this.cursorSprite.setVisible(true);
      this.updateCursor();

      while(true) {
         while(this.menuRunning) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            this.layerManager.paint(this.graphics, 0, 0);
            this.updateParticles(0, 0, 176, 200, this.particleCount, offsetX, offsetY);
            clearBottomBar(this.graphics);
            this.flushGraphics();
            int keyStates;
            // UP at row 0 wraps to 4 and DOWN at row 4 wraps to 0. -6 is a soft key code that
            // getKeyStates can return, accepted here like fire.
            if((keyStates = this.getKeyStates()) == GameCanvas.UP_PRESSED) {
               --this.menuIndex;
               if(this.menuIndex < 0) {
                  this.menuIndex = 4;
               }
            } else if(keyStates == GameCanvas.DOWN_PRESSED) {
               ++this.menuIndex;
               if(this.menuIndex > 4) {
                  this.menuIndex = 0;
               }
            } else if(keyStates == GameCanvas.FIRE_PRESSED || keyStates == -6) {
               switch(this.menuIndex) {
               case 0: {
                  // New game: fresh party, inventory and GameData, then each of the three record
                  // stores is created only if missing, so save runs only when no save store exists
                  // yet.
                  this.initGameData();
                  RecordManager manager = new RecordManager(this, this.graphics);
                  // Replaced by an empty string so PlayerRecord never receives a null name.
                  if(this.gameData.imageName == null) {
                     this.gameData.imageName = "";
                  }

                  // startY is passed before startX, the same order in which loadPlayerData reads
                  // the tile bytes back.
                  byte[] record = (new PlayerRecord(this.gameData.imageName, this.gameData.mapId, this.gameData.startY, this.gameData.startX, this.gameData.startFrame, this.gameData.direction, this.gameData.steps, "")).toBytes();
                  if(!manager.hasSystemStore(false)) {
                     manager.createSystemStore(true, false);
                  }

                  if(!manager.hasSaveStore(false)) {
                     manager.save(this.gameData, record, true, false);
                  }

                  if(!manager.hasExtraStore(false)) {
                     manager.createExtraStore(manager.systemData(), true);
                  }

                  // Checked again after creation: if any store still cannot be found, the
                  // out-of-memory text is shown and the MIDlet exits once fire is pressed.
                  if(!(manager.hasSystemStore(false) && manager.hasSaveStore(false) && manager.hasExtraStore(false))) {
                     String[] lines = TextResources.outOfMemoryText();
                     waitKeyRelease(this);
                     this.graphics.setColor(0);
                     this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                     this.graphics.setColor(16777215);

                     for(int i = 0; i < lines.length; ++i) {
                        this.graphics.drawString(lines[i], offsetX, offsetY + 30 + lineHeight * i, 0);
                     }

                     this.flushGraphics();
                     waitForKey(this, GameCanvas.FIRE_PRESSED);
                     waitKeyRelease(this);
                     exitGame();
                     return;
                  }

                  // Title sprites and particles are dropped before the session; cursorSprite is
                  // kept because GameScreen receives it.
                  this.releaseResources();
                  TileMap.stopMusic(false, 0);
                  (new GameScreen(this, this.graphics, this.cursorSprite, this.pixelBuffer, this.gameData)).play();
                  // play blocks for the whole session; afterwards the static instance is cleared,
                  // and the title is rebuilt with its music and fade restarted.
                  GameScreen.instance = null;
                  this.initLayout();
                  TileMap.stopMusic(false, 0);
                  TileMap.playMusic("/sound/system/", "title.mid", -1);
                  this.showTitleEffect();
                  break;
               }
               case 1: {
                  this.initGameData();
                  RecordManager manager;
                  // Load happens only when a save store exists. Records 8, 9 and 10 hold the
                  // player position, flags and variables, and records from 11 on hold the game
                  // data buffers, all read in that order from one opened store.
                  if((manager = new RecordManager(this, this.graphics)).hasSaveStore(true)) {
                     this.releaseResources();
                     TileMap.stopMusic(false, 0);
                     // The header is read through its own openSaveStore call before a second store
                     // handle is opened for the records.
                     manager.readSaveHeader(manager.openSaveStore());
                     RecordStore store = manager.openSaveStore();
                     this.loadPlayerData(store, 8);
                     this.loadFlags(store, 9);
                     this.loadStats(store, 10);
                     this.loadItems(store, 11);
                     RecordManager.closeStore(store);
                     GameScreen screen = new GameScreen(this, this.graphics, this.cursorSprite, this.pixelBuffer, this.gameData);
                     Scene.wipe(5);
                     screen.play();
                     GameScreen.instance = null;
                     this.initLayout();
                     TileMap.stopMusic(false, 0);
                     TileMap.playMusic("/sound/system/", "title.mid", -1);
                     this.showTitleEffect();
                  } else {
                     waitKeyRelease(this);

                     // Without a save, the red message is redrawn until any key is pressed, then
                     // the menu loop resumes.
                     while(this.getKeyStates() == 0) {
                        this.graphics.setColor(255, 0, 0);
                        this.graphics.drawString(TextResources.noRecordFileText(), 0, screenHeight / 2, 0);
                        this.flushGraphics();
                     }
                  }
                  break;
               }
               // The sub menu shares the cursor sprite, canvas and Graphics.
               case 2:
                  (new SubMenu(this.cursorSprite, this, this.graphics)).show();
                  break;
               case 3:
                  // An empty string makes openUrl use its built-in address.
                  openUrl("");
                  break;
               case 4:
                  exitGame();
               }
            }

            // Called on every pass, not only after a move, so the cursor nudge animates at the 200
            // ms polling rate.
            this.updateCursor();
            sleep(200);
         }

         return;
      }
   }

   /**
    * Each row sits 12 pixels below the previous one, starting at selectSprite's y. The cursor goes
    * 2 pixels left of the panel and the text 1 pixel left of its x, showing the matching frame.
    * For row 3 both land at selectSprite.getY() + 36, which is 138 + 36 + offsetY with the panel
    * placed in initLayout.
    */
   private void updateCursor() {
      this.textSprite.setVisible(true);
      switch(this.menuIndex) {
      case 0:
         this.textSprite.setFrame(0);
         this.cursorSprite.setPosition(this.selectSprite.getX() - this.cursorSprite.getWidth() - 2, this.selectSprite.getY());
         this.textSprite.setPosition(this.selectSprite.getX() - 1, this.selectSprite.getY());
         break;
      case 1:
         this.textSprite.setFrame(1);
         this.cursorSprite.setPosition(this.selectSprite.getX() - this.cursorSprite.getWidth() - 2, this.selectSprite.getY() + 12);
         this.textSprite.setPosition(this.selectSprite.getX() - 1, this.selectSprite.getY() + 12);
         break;
      case 2:
         this.textSprite.setFrame(2);
         this.cursorSprite.setPosition(this.selectSprite.getX() - this.cursorSprite.getWidth() - 2, this.selectSprite.getY() + 24);
         this.textSprite.setPosition(this.selectSprite.getX() - 1, this.selectSprite.getY() + 24);
         break;
      case 3:
         this.textSprite.setFrame(3);
         this.cursorSprite.setPosition(this.selectSprite.getX() - this.cursorSprite.getWidth() - 2, this.selectSprite.getY() + 36);
         this.textSprite.setPosition(this.selectSprite.getX() - 1, this.selectSprite.getY() + 36);
         break;
      case 4:
         this.textSprite.setFrame(4);
         this.cursorSprite.setPosition(this.selectSprite.getX() - this.cursorSprite.getWidth() - 2, this.selectSprite.getY() + 48);
         this.textSprite.setPosition(this.selectSprite.getX() - 1, this.selectSprite.getY() + 48);
      }

      // the cursor wiggles one pixel back and forth on each update
      if(this.cursorShifted) {
         this.cursorShifted = false;
         this.cursorSprite.move(1, 0);
      } else {
         this.cursorShifted = true;
         this.cursorSprite.move(-1, 0);
      }

   }

   /**
    * Stops music and calls destroyApp(true) before notifyDestroyed, since notifyDestroyed does not
    * call destroyApp itself.
    */
   private static void exitGame() {
      TileMap.stopMusic(false, 0);
      RPGMIDlet midlet = RPGMIDlet.instance;
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }

   /**
    * null or empty selects the default address. platformRequest returns true when the MIDlet must
    * exit before the request can be served, so the game exits then; any exception is printed and
    * the title carries on.
    */
   public static void openUrl(String url) {
      try {
         if(url == null || url.equals("")) {
            url = "http://portal.example/wapindex.asp?siteid=1000&classid=1216&sid=";
         }

         if(RPGMIDlet.instance.platformRequest(url)) {
            exitGame();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Resets script halting and replaces the inventory, GameData and party, registering party ids 1
    * to 5; both menu paths that start a session call it first.
    */
   private void initGameData() {
      ScriptEvent.halted = false;
      RPGMIDlet.instance.inventory = new Inventory();
      this.gameData = new GameData();
      RPGMIDlet.instance.party = new Party();
      RPGMIDlet.instance.party.register(1);
      RPGMIDlet.instance.party.register(2);
      RPGMIDlet.instance.party.register(3);
      RPGMIDlet.instance.party.register(4);
      RPGMIDlet.instance.party.register(5);
   }

   /**
    * Nothing is released when Gate.secondaryCheck returns true. Otherwise the references are
    * dropped and System.gc is requested; the cursor sprite and pixel buffer stay because sessions
    * use them.
    */
   private void releaseResources() {
      if(Gate.secondaryCheck()) {
         return;
      }

      this.layerManager = null;
      this.backgroundSprite = null;
      this.selectSprite = null;
      this.textSprite = null;
      this.pushKeySprite = null;
      this.goldSprite = null;
      this.particleFrameIndex = null;
      this.particleSpeed = null;
      this.particleDeltaX = null;
      this.particleX = null;
      this.particleY = null;
      this.particleTransforms = null;
      System.gc();
   }

   /**
    * Repaints the background five times, 200 ms apart, each time running Scene.drawPixels over the
    * cleared buffer 5 - step times: 5, 4, 3, 2, then 1 pass, 15 in all.
    */
   private void showTitleEffect() {
      Scene.fillArray(this.pixelBuffer, 0);
      this.backgroundSprite.setPosition((screenWidth - this.backgroundSprite.getWidth()) / 2, (screenHeight - this.backgroundSprite.getHeight()) / 2);

      for(int step = 0; step < 5; ++step) {
         clearBottomBar(this.graphics);
         this.backgroundSprite.paint(this.graphics);

         for(int pass = step; pass < 5; ++pass) {
            Scene.drawPixels(this.graphics, this.pixelBuffer);
         }

         this.flushGraphics();
         sleep(200);
      }

      this.backgroundSprite.setPosition((screenWidth - this.backgroundSprite.getWidth()) / 2, (screenHeight - this.backgroundSprite.getHeight()) / 2);
   }

   /**
    * Advances each particle by its two steps and paints the shared gold sprite once per particle
    * with that particle's transform, its position plus (dx, dy) and its frame.
    */
   private void updateParticles(int left, int top, int width, int height, int count, int dx, int dy) {
      for(int i = 0; i < count; ++i) {
         this.particleY[i] = (int)((float)this.particleY[i] + this.particleSpeed[i]);
         this.particleX[i] += this.particleDeltaX[i];
         // A particle respawns only when x passes 176: with a step of 2 from x = 170 it goes 172,
         // 174, 176 and resets at 178. y has no bound, so a particle that falls past 200 stays
         // below until then, and the respawn y is not passed through Math.abs, so it can be
         // -199..199.
         if(this.particleX[i] > 176) {
            this.particleX[i] = Actor.random.nextInt() % 176;
            this.particleY[i] = Actor.random.nextInt() % 200;
            this.particleDeltaX[i] = Math.abs(Actor.random.nextInt() % 3) + 1;
            this.particleSpeed[i] = (float)(Math.abs(Actor.random.nextInt() % 3) + 1);
            this.particleFrameIndex[i] = Math.abs(Actor.random.nextInt() % 5);
         }

         // occasionally change the sprite transform, some of them also speed the particle up
         switch(Math.abs(Actor.random.nextInt() % 200)) {
         case 0:
            this.particleTransforms[i] = 0;
            break;
         // Cases 1 to 3 add 1, 2 or 3 to both steps, and the increase lasts until the particle
         // respawns, so a particle can keep speeding up.
         case 1:
            this.particleTransforms[i] = 1;
            this.particleDeltaX[i]++;
            this.particleSpeed[i] += 1.0F;
            break;
         case 2:
            this.particleTransforms[i] = 2;
            this.particleDeltaX[i] += 2;
            this.particleSpeed[i] += 2.0F;
            break;
         case 3:
            this.particleTransforms[i] = 3;
            this.particleDeltaX[i] += 3;
            this.particleSpeed[i] += 3.0F;
            break;
         case 4:
            this.particleTransforms[i] = 4;
            break;
         case 5:
            this.particleTransforms[i] = 5;
            break;
         case 6:
            this.particleTransforms[i] = 6;
            break;
         case 7:
            this.particleTransforms[i] = 7;
         }

         this.goldSprite.setTransform(this.particleTransforms[i]);
         this.goldSprite.setPosition(this.particleX[i] + dx, this.particleY[i] + dy);
         this.goldSprite.setFrame(this.particleFrameIndex[i]);
         this.goldSprite.paint(this.graphics);
      }

   }

   /**
    * Returns without reading when Gate.primaryCheck is true. A parse failure leaves the fields not
    * yet read at PlayerRecord defaults, and these are still copied into gameData; only a
    * RecordStore error skips the copy.
    */
   private void loadPlayerData(RecordStore store, int recordId) {
      if(Gate.primaryCheck()) {
         return;
      }

      PlayerRecord player = new PlayerRecord();

      try {
         byte[] record = store.getRecord(recordId);

         try {
            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            DataInputStream input = new DataInputStream(bytes);
            // The field order must match PlayerRecord.toBytes: UTF image name, int map id, five
            // bytes, then the UTF music name.
            player.imageName = input.readUTF();
            player.mapId = input.readInt();
            // readByte is signed, so tile coordinates, frame, direction and steps restore in
            // -128..127.
            player.tileY = input.readByte();
            player.tileX = input.readByte();
            player.frame = input.readByte();
            player.direction = input.readByte();
            player.steps = input.readByte();
            player.music = input.readUTF();
            input.close();
            bytes.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.gameData.imageName = player.imageName;
         this.gameData.startFrame = player.frame;
         this.gameData.mapId = player.mapId;
         this.gameData.startY = player.tileY;
         this.gameData.startX = player.tileX;
         this.gameData.direction = player.direction;
         this.gameData.steps = player.steps;
         // The stored music name goes to TileMap's static field, not into gameData.
         TileMap.mapMusic = player.music;
      } catch (RecordStoreNotOpenException e) {
         e.printStackTrace();
      } catch (InvalidRecordIDException e) {
         e.printStackTrace();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one byte per switch, and a nonzero byte leaves the entry as it was. A short record
    * throws EOFException, which is caught below, so the remaining switches stay unchanged.
    */
   private void loadFlags(RecordStore store, int recordId) {
      if(Gate.secondaryCheck()) {
         return;
      }

      try {
         byte[] record = store.getRecord(recordId);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream input = new DataInputStream(bytes);

         // a zero byte marks a set flag
         for(int i = 0; i < this.gameData.switches.length; ++i) {
            if(input.readByte() == 0) {
               this.gameData.switches[i] = true;
            }
         }

         input.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads one big-endian int per variable, so bytes 00 00 01 2C restore 300. A short record stops
    * at the first missing int and leaves the rest unchanged.
    */
   private void loadStats(RecordStore store, int recordId) {
      try {
         byte[] record = store.getRecord(recordId);
         ByteArrayInputStream bytes = new ByteArrayInputStream(record);
         DataInputStream input = new DataInputStream(bytes);

         for(int i = 0; i < this.gameData.variables.length; ++i) {
            this.gameData.variables[i] = input.readInt();
         }

         input.close();
         bytes.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Walks bufferIds in order and copies the next record into each buffer that getBuffer returns,
    * byte for byte over the buffer's length; ids with no buffer use up no record. If only the
    * first and third ids have buffers, they take records 11 and 12. Any exception ends the walk,
    * leaving later buffers as they were.
    */
   private void loadItems(RecordStore store, int recordId) {
      int recordOffset = 0;

      try {
         // every present item occupies the next record starting at 11
         for(int i = 0; i < this.gameData.bufferIds.length; ++i) {
            byte[] target;
            if((target = this.gameData.getBuffer(this.gameData.bufferIds[i])) != null) {
               byte[] record = store.getRecord(recordOffset + 11);

               for(int j = 0; j < target.length; ++j) {
                  target[j] = record[j];
               }

               ++recordOffset;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Blanks the strip from screenHeight down to the canvas bottom across canvasWidth; when
    * canvasHeight is not above screenHeight the height is zero or negative and fillRect draws
    * nothing.
    */
   public static void clearBottomBar(Graphics g) {
      g.setColor(0);
      g.fillRect(0, screenHeight, canvasWidth, canvasHeight - screenHeight);
   }

   /**
    * Prints the path and returns null instead of throwing when the image cannot be read.
    */
   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (IOException e) {
         System.out.println("載入圖片" + path + "錯誤");
         return null;
      }
   }

   /**
    * Frames lie side by side: frame width is the image width divided by columns and frame height
    * is the full image height, so a 95-pixel strip with 5 columns gives 19-pixel frames.
    */
   private static Sprite createSprite(String path, int columns, int rows) {
      Image image;
      return new Sprite(image = loadImage(path), image.getWidth() / columns, image.getHeight());
   }

   /**
    * Spins without sleeping until no key is reported. Each call of the overridden getKeyStates
    * clears lastKeyCode, so a stored soft key code is used up here.
    */
   public static void waitKeyRelease(GameCanvas canvas) {
      while(canvas.getKeyStates() != 0) {
         ;
      }

   }

   /**
    * Waits for release first so a key still held does not count, then polls every 100 ms until the
    * state equals keyState exactly.
    */
   public static void waitForKey(GameCanvas canvas, int keyState) {
      waitKeyRelease(canvas);

      while(canvas.getKeyStates() != keyState) {
         sleep(100);
      }

   }

   /**
    * An interruption or any other exception is printed, and the pause ends early.
    */
   public static void sleep(int millis) {
      try {
         Thread.sleep((long)millis);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Covers only the logical screen area from 0,0, not the strip below it.
    */
   public static void fillScreen(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, screenWidth, screenHeight);
   }

   // maps the handset specific soft key codes to -6 / -7 depending on the configured key mode
   public final int getKeyStates() {
      // Clearing the stored code on read means a soft key press is returned once; codes not in the
      // active table fall back to the GameCanvas bitmask. The results -6, -7, 35 and 42 are key
      // codes rather than bitmask bits (35 and 42 are the MIDP pound and star codes), so callers
      // compare them with ==.
      int keyCode = this.lastKeyCode;
      this.lastKeyCode = 0;
      if(this.keyMode == 0) {
         switch(keyCode) {
         case -7:
            return -7;
         case -6:
            return -6;
         case 35:
            return 35;
         case 42:
            return 42;
         default:
            return super.getKeyStates();
         }
      } else if(this.keyMode == 1) {
         switch(keyCode) {
         case -22:
            return -7;
         case -21:
            return -6;
         case 35:
            return 35;
         case 42:
            return 42;
         default:
            return super.getKeyStates();
         }
      } else if(this.keyMode == 2) {
         switch(keyCode) {
         case -22:
            return -7;
         case -21:
            return -6;
         case 35:
            return 35;
         case 42:
            return 42;
         default:
            return super.getKeyStates();
         }
      } else if(this.keyMode == 3) {
         switch(keyCode) {
         case -7:
            return -6;
         case -6:
            return -7;
         case 35:
            return 35;
         case 42:
            return 42;
         default:
            return super.getKeyStates();
         }
      } else if(this.keyMode == 4) {
         switch(keyCode) {
         case -11:
            return -7;
         case -10:
            return -6;
         case 35:
            return 35;
         case 42:
            return 42;
         default:
            return super.getKeyStates();
         }
      } else {
         // Any other mode ignores the stored code, which has still been cleared above.
         return super.getKeyStates();
      }
   }

   /**
    * Only records the code; it takes effect at the next getKeyStates call, and a later press
    * before then overwrites it.
    */
   protected final void keyPressed(int keyCode) {
      this.lastKeyCode = keyCode;
   }

   protected final void keyRepeated(int keyCode) {
      this.lastKeyCode = keyCode;
   }
}
