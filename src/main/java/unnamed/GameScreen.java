/*
 * Runs the on-map part of the game. The constructor loads the map named by GameData, places the
 * hero and centres the camera. play then loops once per frame until quitGame clears running. Each
 * pass redraws the scene through drawScene, applies queued or pressed movement, the talk key or
 * the menu keys, reruns trigger pages until no trigger asks for another pass, and sleeps to fill
 * 33 ms. The static instance points at the newest screen, and several methods reach fields through
 * it. showGameOver ends by calling quitGame without confirmation.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen {
	
	/**
	 * Set by the constructor to the screen just built; loadCachedImage, quitGame and some key
	 * polling read fields through it rather than through this.
	 */
	public static GameScreen instance;
	
	/**
	 * set while a trigger asks for another pass of the trigger update.
	 */
	boolean pendingRedraw;
	
	public int wipeColor = 0x70000000;
	
	public boolean suspendMenu = false;
	
	/**
	 * cleared to end the event loop.
	 */
	private boolean running = true;
	
	public GameData mapData;
	
	/**
	 * Map for mapData.mapId; its layers, animated tile tables, actor lists and triggers are all
	 * drawn or run from here.
	 */
	TileMap tileMap;
	Hero player;
	
	Graphics graphics;
	GameCanvas canvas;
	
	Sprite speakFrame;
	
	Image speakWait;
	
	/**
	 * Path-keyed images filled by loadCachedImage; nothing in this class removes entries.
	 */
	Hashtable imageCache = new Hashtable();
	
	/**
	 * the scroll offset of the map along the x-axis and the y-axis.
	 */
	int mapX, mapY;
	
	/**
	 * overlay sprite on the map.
	 */
	Sprite overlay;
	
	/**
	 * keys are only read while this is set.
	 */
	boolean keysEnabled = true, menuAllowed = true;
	
	/**
	 * pixels of the message drawn on screen.
	 */
	int[] currentText;
	
	/**
	 * RGB data flashed over the screen in the thunderstorm effect.
	 */
	int[] rgbBuffer;
	
	LayerManager layerManager;
	
	/**
	 * Position passed to layerManager.paint each frame, in screen coordinates, not shifted by the
	 * scroll offset.
	 */
	int layerY, layerX;
	
	/**
	 * Drawn after the three layers at offsetX, baseY plus the scroll offset; it steps through
	 * frames only while animating is set and frameDurations is non-null.
	 */
	Sprite animSprite;
	
	/**
	 * the duration of each frame of <code>animSprite</code>.
	 */
	int[] frameDurations;
	
	boolean animating;
	
	/**
	 * Counts draws spent on the current frame of animSprite; reset to 0 when the frame advances.
	 */
	int frameCounter;
	
	int offsetX, baseY;
	
	/**
	 * the active weather effect: 1 - snow, 2 - leaves, 3 - leaves with flashes.
	 */
	int weather;
	
	/**
	 * Number of weather particles updated per frame; the particle arrays must hold at least this
	 * many entries.
	 */
	int particleCount;
	
	/**
	 * Snow uses snowSprite and both leaf effects use leafSprite, with frames 0 to 2 taken from
	 * particleFrame.
	 */
	Sprite snowSprite, leafSprite;
	int[] particleFrame;
	/**
	 * For snow, a per-particle phase for the sideways sway; for leaves only element 0 is read, as
	 * the leftward drift shared by every particle; on the game-over screen, the downward step.
	 */
	float[] particleAngle;
	/**
	 * Pixels added to a particle's position each frame.
	 */
	int[] particleSpeed;
	
	/**
	 * positions of particles.
	 */
	int[] particleX, particleY;
	
	private Sprite titleSprite;
	
	/**
	 * Sprite transform, 0 to 7, for each game-over particle.
	 */
	private int[] particleFlip;
	
	/**
	 * Speed given to leaves when they respawn.
	 */
	int fallSpeed;
	
	/**
	 * Milliseconds the last frame slept, or the frame's own time when it ran over 33 ms.
	 */
	private int frameDelay;
	
	Sprite cursor;
	
	/**
	 * Open only while the constructor builds the map, hero and triggers, then closed and set to
	 * null.
	 */
	DataInputStream dataStream;
	
	GameScreen(GameCanvas canvas, Graphics graphics, Sprite cursor, int[] rgbBuffer, GameData mapData) {
		// PNG signature and IEND chunk bytes
		byte[] pngSignature = {-119, 80, 78, 71, 13, 10, 26, 10};
		byte[] pngEnd = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
		instance = this;
		this.canvas = canvas;
		this.graphics = graphics;
		this.cursor = cursor;
		this.rgbBuffer = rgbBuffer;
		this.mapData = mapData;
		TitleCanvas.fillScreen(this.graphics, 0);
		// The black screen is shown before the slower image and map loading starts.
		this.canvas.flushGraphics();
		Actor.blankImage = TitleCanvas.loadImage("/images/system/manempty.png");
		speakWait = TitleCanvas.loadImage("/images/system/speak_wait.png");
		Image image = TitleCanvas.loadImage("/images/system/speak_frame.png");
		// speak_frame.png holds three frames side by side, so each frame is a third of the image
		// width.
		speakFrame = new Sprite(image, image.getWidth() / 3, image.getHeight());
		// The map text stream stays open while TileMap, Hero and the first trigger refresh run,
		// and is closed only after them.
		dataStream = openMapStream(this.mapData.mapId);
		tileMap = new TileMap(this.mapData.mapId);
		tileMap.selfSwitches = this.mapData.getBuffer(this.mapData.mapId);
		player = new Hero(tileMap, this.mapData.imageName);
		player.setFrame(this.mapData.startFrame);
		player.updateFrame(this.mapData.direction);
		player.initialDirection = this.mapData.direction;
		player.steps = this.mapData.steps;
		player.init(this.mapData.startX, this.mapData.startY);
		player.moveTo((int) this.mapData.startX, (int) this.mapData.startY);
		player.setFrame((int) this.mapData.startFrame);
		centerCamera();
		// The first page check passes false, unlike the per-frame runTriggers, which passes true.
		refreshTriggers();
		try {
			dataStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		dataStream = null;
	}
	
	//gets dataStream ready for reading text file.
	final DataInputStream openMapStream(int mapId) {
		// Map text lives at /text/ followed by the decimal map id, e.g. map 12 reads /text/12.
		return new DataInputStream(Gate.openResource(getClass(), "/text/" + mapId));
	}
	
	/**
	 * Clears to black, draws the whole scene and flushes it; play calls this at the start of every
	 * frame.
	 */
	final void redraw() {
		TitleCanvas.fillScreen(graphics, 0);
		drawScene();
		canvas.flushGraphics();
	}
	
	final void drawScene() {
		//animate the tiles of the three map layers
		for (int idx = 0; idx < tileMap.groundAnims.length; idx++) {
			// Each row holds four tile indices in slots 0 to 3, a wait in slot 4, a counter in
			// slot 5 and the current slot in slot 6; with wait 2 the counter goes 0, 1, 2 and
			// animated tile -(idx+1) switches on the third draw, while slot 6 cycles 0 to 3.
			if (tileMap.groundAnims[idx][5] >= tileMap.groundAnims[idx][4]) {
				tileMap.groundAnims[idx][5] = 0;
				tileMap.groundLayer.setAnimatedTile(-(idx + 1), tileMap.groundAnims[idx][tileMap.groundAnims[idx][6]]);
				tileMap.groundAnims[idx][6]++;
				if (tileMap.groundAnims[idx][6] > 3) {
					tileMap.groundAnims[idx][6] = 0;
				}
			} else {
				tileMap.groundAnims[idx][5]++;
			}
		}
		for (int idx = 0; idx < tileMap.middleAnims.length; idx++) {
			if (tileMap.middleAnims[idx][5] >= tileMap.middleAnims[idx][4]) {
				tileMap.middleAnims[idx][5] = 0;
				tileMap.middleLayer.setAnimatedTile(-(idx + 1), tileMap.middleAnims[idx][tileMap.middleAnims[idx][6]]);
				tileMap.middleAnims[idx][6]++;
				if (tileMap.middleAnims[idx][6] > 3) {
					tileMap.middleAnims[idx][6] = 0;
				}
			} else {
				tileMap.middleAnims[idx][5]++;
			}
		}
		for (int idx = 0; idx < tileMap.upperAnims.length; idx++) {
			if (tileMap.upperAnims[idx][5] >= tileMap.upperAnims[idx][4]) {
				tileMap.upperAnims[idx][5] = 0;
				tileMap.upperLayer.setAnimatedTile(-(idx + 1), tileMap.upperAnims[idx][tileMap.upperAnims[idx][6]]);
				tileMap.upperAnims[idx][6]++;
				if (tileMap.upperAnims[idx][6] > 3) {
					tileMap.upperAnims[idx][6] = 0;
				}
			} else {
				tileMap.upperAnims[idx][5]++;
			}
		}
		// Actor lists are reordered before painting, because each list is painted in its own
		// order.
		TileMap.sortByDepth(tileMap.groundActors);
		TileMap.sortByDepth(tileMap.middleActors);
		TileMap.sortByDepth(tileMap.upperActors);
		
		//each layer is drawn with the actors standing on it, shifted by the scroll offset
		tileMap.groundLayer.setPosition(mapX, mapY);
		tileMap.groundLayer.paint(graphics);
		for (int idx = 0; idx < tileMap.groundActors.size(); idx++) {
			Actor actor = (Actor) tileMap.groundActors.elementAt(idx);
			int x = actor.getX();
			int y = actor.getY();
			// Actors keep map coordinates; each is moved to screen position only for the paint and
			// then put back.
			actor.setPosition(mapX + x, mapY + y);
			actor.paint(graphics);
			actor.setPosition(x, y);
		}
		tileMap.middleLayer.setPosition(mapX, mapY);
		tileMap.middleLayer.paint(graphics);
		for (int idx = 0; idx < tileMap.middleActors.size(); idx++) {
			Actor actor = (Actor) tileMap.middleActors.elementAt(idx);
			int x = actor.getX();
			int y = actor.getY();
			actor.setPosition(mapX + x, mapY + y);
			actor.paint(graphics);
			actor.setPosition(x, y);
		}
		tileMap.upperLayer.setPosition(mapX, mapY);
		tileMap.upperLayer.paint(graphics);
		for (int idx = 0; idx < tileMap.upperActors.size(); idx++) {
			Actor actor = (Actor) tileMap.upperActors.elementAt(idx);
			int x = actor.getX();
			int y = actor.getY();
			actor.setPosition(mapX + x, mapY + y);
			actor.paint(graphics);
			actor.setPosition(x, y);
		}

		if (animSprite != null) {
			if (animating && frameDurations != null) {
				animSprite.setPosition(offsetX + mapX, baseY + mapY);
				animSprite.paint(graphics);
				// The frame advances once the counter exceeds duration/30, e.g. duration 90 gives
				// 3, so the counter runs 0 to 4 and each frame shows for five draws.
				if (frameDurations[animSprite.getFrame()] / 30 < frameCounter) {
					frameCounter = 0;
					animSprite.nextFrame();
				} else {
					frameCounter++;
				}
			} else {
				// Without animation the sprite is still drawn, on its current frame.
				animSprite.setPosition(offsetX + mapX, baseY + mapY);
				animSprite.paint(graphics);
			}
		}
		
		//draw overlay on screen
		if (overlay != null) overlay.paint(graphics); 
		
		// layerManager is drawn at layerX, layerY, without the scroll offset.
		if (layerManager != null) layerManager.paint(graphics, layerX, this.layerY);
		
		int idx;
		
		// As named here, leftX and rightY are the TitleCanvas screen offsets, rightX and bottomY
		// the map size in pixels, and lower and upper the scroll offsets.
		final int leftX = TitleCanvas.offsetX, rightY = TitleCanvas.offsetY, rightX = tileMap.width, bottomY = tileMap.height, count = particleCount, lower = mapX, upper = mapY;
		Graphics g = graphics;
		
		//switch on different weather conditions!
		switch (weather) {
		// Snow: particles fall by their speed; past map height plus the vertical offset, a
		// particle respawns at the top with x up to a map width either side of leftX, speed 1 to
		// 3, a new phase and frame 0 to 2.
		case 1:
			for(idx = 0; idx < count; idx++) {
				particleY[idx] += particleSpeed[idx];
				if(particleY[idx] > (bottomY + rightY)) {
					particleX[idx] = (Actor.random.nextInt() % rightX) + leftX;
					particleY[idx] = rightY;
					particleSpeed[idx] = Math.abs(Actor.random.nextInt() % 3) + 1;
					particleAngle[idx] = Actor.random.nextInt() % 20;
					particleFrame[idx] = Math.abs(Actor.random.nextInt() % 3);
				}
				// The phase grows by 0.5 a frame, and its sine swings x up to 5 pixels either
				// side.
				particleAngle[idx] = (float) (particleAngle[idx] + 0.5);
				
				//a small zigzag
				snowSprite.setPosition((int) (particleX[idx] + 5.0 * Math.sin(particleAngle[idx])) + lower, particleY[idx] + upper); 
				snowSprite.setFrame(particleFrame[idx]);
				snowSprite.paint(g);
			}
			break;
			
		// Leaves: each particle also moves left by particleAngle[0] every frame; a respawned leaf
		// gets a random height within the map instead of the top, plus fallSpeed.
		case 2:
			for(idx = 0; idx < count; idx++) {
				particleY[idx] += particleSpeed[idx];
				particleX[idx] = (int) (particleX[idx] - particleAngle[0]);
				if(particleY[idx] > (bottomY + rightY)) {
					particleX[idx] = (Actor.random.nextInt() % rightX) + leftX;
					particleY[idx] = Math.abs(Actor.random.nextInt() % bottomY) + rightY;
					particleSpeed[idx] = fallSpeed;
					particleFrame[idx] = Math.abs(Actor.random.nextInt() % 3);
				}
				leafSprite.setPosition(particleX[idx] + lower, particleY[idx] + upper);
				leafSprite.setFrame(particleFrame[idx]);
				leafSprite.paint(g);
			}
			break;
			
		// As case 2, but respawned leaves are shifted right by half the map width.
		case 3:
			for(idx = 0; idx < count; idx++) {
				particleY[idx] += particleSpeed[idx];
				particleX[idx] = (int) (particleX[idx] - particleAngle[0]);
				if(particleY[idx] > (bottomY + rightY)) {
					particleX[idx] = (Actor.random.nextInt() % rightX) + leftX + rightX / 2;
					particleY[idx] = Math.abs(Actor.random.nextInt() % bottomY) + rightY;
					particleSpeed[idx] = fallSpeed;
					particleFrame[idx] = Math.abs(Actor.random.nextInt() % 3);
				}
				leafSprite.setPosition(particleX[idx] + lower, particleY[idx] + upper);
				leafSprite.setFrame(particleFrame[idx]);
				leafSprite.paint(g);
				
				//a rare flash
				if (Actor.random.nextInt() % 10000 == 0) {
					// With about one chance in 10000 per particle per frame, rgbBuffer is drawn
					// with alpha over the screen, capped at 176 by 200 pixels.
					g.drawRGB(rgbBuffer, 0, 0,
							leftX + TitleCanvas.offsetX, rightY + TitleCanvas.offsetY, 
							Math.min(rightX, 176), 
							Math.min(bottomY, 200),
							true);	
				}
			}
			break;
		default:
			break;
		}
		
		//onscreen message?
		if (currentText != null) Scene.drawPixels(graphics, currentText);
		
		// Called after every other draw in the frame.
		TitleCanvas.clearBottomBar(graphics);
	}
	
	final void centerCamera() {
		centerY();
		centerX();
	}

	final void centerY() {
		// The hero, less 16 pixels, goes to mid-screen, and the offset is clamped to screenHeight
		// - map height .. 0; e.g. screen 200, hero y 300, map 480 gives 100-300-16 = -216, inside
		// -280..0. The max is applied last, so a map shorter than the screen gets a positive
		// offset.
		mapY = TitleCanvas.screenHeight / 2 - player.getY() - 16;
		mapY = Math.min(mapY, 0);
		mapY = Math.max(mapY, TitleCanvas.screenHeight - tileMap.height);
	}

	final void centerX() {
		// The same rule applies horizontally; because the max comes after the min, a map narrower
		// than the screen is pushed right by the difference.
		mapX = TitleCanvas.screenWidth / 2 - player.getX() - 16;
		mapX = Math.min(mapX, 0); //will not show anything outside the map.
		mapX = Math.max(mapX, TitleCanvas.screenWidth - tileMap.width);
	}
	
	final void play() {
		// Returns before the music starts when Gate.isExpired is true.
		if (Gate.isExpired()) return;
		
		tileMap.playMapMusic();
		
		while(running) {
			long frameStart = Gate.now();
			
			redraw();
			
			// keysEnabled must be true for any key input or queued movement to be handled.
			if (keysEnabled) {
				int keyboardState = canvas.getKeyStates();
				
				// A queued move takes priority over the keys; it is made and ended in the same
				// frame, and that frame's key state is ignored.
				if (player.queuedUp) {
					player.moveUp();
					player.endMove();
				} else if (player.queuedDown) {
					player.moveDown();
					player.endMove();
				} else if (player.queuedLeft) {
					player.moveLeft();
					player.endMove();
				} else if (player.queuedRight) {
					player.moveRight();
					player.endMove();
				} else {
					// Only exact key states match, so two keys held together fall to default and
					// the hero stands.
					player.moved = false;
					switch (keyboardState) {
					case GameCanvas.UP_PRESSED:
						player.moveUp();
						break;
					case GameCanvas.DOWN_PRESSED:
						player.moveDown();
						break;
					case GameCanvas.LEFT_PRESSED:
						player.moveLeft();
						break;
					case GameCanvas.RIGHT_PRESSED:
						player.moveRight();
						break;
					case GameCanvas.FIRE_PRESSED:
					// -6, -7 and 42 are raw key codes, which TitleCanvas.getKeyStates passes
					// through as they are.
					case -6:
					{
						//look for an active trigger the player is facing
						Trigger facedTrigger = null;
						// For each trigger whose sprite has through set, the hero's direction (0,
						// 3, 6 or 9) picks the test and the interact flag to raise; the labelled
						// break ends the search at the first match.
						search:
						for (int idx = 0; idx < player.map.triggers.size(); idx++) {
							Trigger t = (Trigger) player.map.triggers.elementAt(idx);
							if (t.sprite.through) {
								switch (player.direction) {
								case 0:
									if (player.tileX == player.tileX + 1) {
										player.interactUp = true;
										facedTrigger = t;
										break search;
									}
									break;
								case 3:
									if (player.tileX == player.tileX - 1) {
										player.interactLeft = true;
										facedTrigger = t;
										break search;
									}
									break;
								case 6:
									if (player.tileY == player.tileY - 1) {
										player.interactRight = true;
										facedTrigger = t;
										break search;
									}
									break;
								case 9:
									if (player.tileY == player.tileY + 1) {
										player.interactDown = true;
										facedTrigger = t;
										break search;
									}
									break;
								default:
									break;
								}
							}
						}
						// A second press while a trigger is pending, or a press that found
						// nothing, clears the pending trigger and all interact flags and marks the
						// hero as moved.
						if (player.pendingTrigger == null && facedTrigger != null) {
							player.pendingTrigger = facedTrigger;
						} else {
							player.pendingTrigger = null;
							player.interactLeft = false;
							player.interactUp = false;
							player.interactRight = false;
							player.interactDown = false;
							player.moved = true;
						}
						
						//wait until the key is released
						while (instance.canvas.getKeyStates() != 0) {}
						break;
					}
					case -7:
					case 42:
						if (menuAllowed) {
							// sceneIndex picks the menu: 0 opens PartyMenu and runs its onExit
							// afterwards, 1 opens PlayerMenu; other values open nothing, but the
							// cleanup below still runs.
							switch (GameData.sceneIndex) {
							case 0:
							{
								PartyMenu partyMenu = new PartyMenu(canvas, graphics);
								
								TitleCanvas.waitKeyRelease(canvas);
								partyMenu.start();
								
								if (partyMenu.onExit != null) partyMenu.onExit.run();
								break;
							}
							case 1:
							{
								PlayerMenu menu = new PlayerMenu(canvas, graphics);
								
								TitleCanvas.waitKeyRelease(canvas);
								menu.runLoop();
								break;
							}
							default:
								break;
							}
							
							TitleCanvas.waitKeyRelease(canvas);
							// After the menu closes, the config's records and cache tables are
							// emptied and a collection is requested before play goes on.
							RPGMIDlet.instance.config.records.clear();
							RPGMIDlet.instance.config.cache.clear();
							System.gc();
						}
						break;
					default:
						player.stand();
						break;
					}
				}
			}
			
			//update the triggers again for as long as one asks for it
			while (true) {
				// runTriggers runs at least once per frame, and again while a trigger has set
				// pendingRedraw; the flag is cleared before each repeat, and a cleared running
				// stops the repeats.
				runTriggers();
				if (!running || !pendingRedraw) {
					break;
				}
				pendingRedraw = false;
			}
			
			long frameEnd = Gate.now();
			long elapsed = frameEnd - frameStart; 
			
			//hold a frame time of 33 ms
			if(elapsed < 33L) {
				// E.g. a 20 ms frame sleeps 13 ms, while a 40 ms frame does not sleep and
				// frameDelay holds 40.
				frameDelay = (int) (33L - elapsed);
				TitleCanvas.sleep(frameDelay);
			} else {
				frameDelay = (int) elapsed;
			}
		}

		// Runs only after quitGame has cleared running.
		Scene.wipeReverse(5);
		TitleCanvas.sleep(2000);
	}

	final void refreshTriggers() {
		// Passes false to checkPages; the constructor calls this once after building the map.
		for(int idx = 0; idx < tileMap.triggers.size(); idx++) {
			((Trigger)tileMap.triggers.elementAt(idx)).checkPages(false);
		}
	}

	private void runTriggers() {
		// Passes true to checkPages, in list order, on every pass from play.
		for(int idx = 0; idx < tileMap.triggers.size(); idx++) {
			((Trigger)tileMap.triggers.elementAt(idx)).checkPages(true);
		}
	}
	
	final void showGameOver() {
		Image titleImage = null;
		
		TileMap.stopMusic(false, 0);
		TileMap.playMusic("/sound/system/", "over.mid", -1);
		
		try {
			// title_gold.png is cut into 16 by 16 frames for the particles; titleImage is then
			// reused for over.png, the centred picture.
			titleImage = Image.createImage("/images/system/title_gold.png");
			titleSprite = new Sprite(titleImage, 16, 16);
			initParticles(15);
			titleImage = Image.createImage("/images/system/over.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Waiting for release first keeps the key that led here from ending the screen; after
		// that, any pressed key ends the loop.
		TitleCanvas.waitKeyRelease(canvas);
		while (instance.canvas.getKeyStates() == 0) {
			TitleCanvas.fillScreen(graphics, 0);
			// The picture is centred in a 176 by 200 area shifted by the screen offsets.
			graphics.drawImage(titleImage, (176 - titleImage.getWidth()) / 2 + TitleCanvas.offsetX,
					(200 - titleImage.getHeight()) / 2 + TitleCanvas.offsetY, 0);
			animateTitle(0, 0, 176, 200, 15, TitleCanvas.offsetX, TitleCanvas.offsetY);
			canvas.flushGraphics();
			try {
				// Gives about three frames a second.
				Thread.sleep(300L);
			} catch (Exception ignored) {}
		}
		// Ends the game loop without asking for confirmation.
		quitGame(true);
	}
	
	private void initParticles(int max) {
		// The arrays are sized for 15 particles: speed and downward step 1 to 3, x up to 175
		// either side of offsetX, y 0 to 199, frame 0 to 4 and transform 0 to 7.
		particleAngle = new float[15];
		particleSpeed = new int[15];
		particleX = new int[15];
		particleY = new int[15];
		particleFrame = new int[15];
		particleFlip = new int[15];

		for (int i = 0; i < 15; i++) {
			particleSpeed[i] = Math.abs((Actor.random.nextInt() % 3)) + 1;
			particleAngle[i] = Math.abs((Actor.random.nextInt() % 3)) + 1;
			particleX[i] = Actor.random.nextInt() % 176 + TitleCanvas.offsetX;
			particleY[i] = Math.abs((Actor.random.nextInt() % 200));
			particleFrame[i] = Math.abs((Actor.random.nextInt() % 5));
			particleFlip[i] = Math.abs((Actor.random.nextInt() % 8));
		}
	}
	
	private void animateTitle(int x, int y, int width, int height, int max, int cx, int cy) {
		for (int idx = 0; idx < 15; idx++) {
			// Each particle moves down by particleAngle and right by particleSpeed; once x passes
			// 176 it respawns with a random x and y, either of which may be negative, new speeds
			// and a new frame.
			particleY[idx] = (int) (particleY[idx] + particleAngle[idx]);
			particleX[idx] += particleSpeed[idx];
			if(particleX[idx] > 176) {											
				particleX[idx] = Actor.random.nextInt() % 176;
				particleY[idx] = Actor.random.nextInt() % 200; 
				particleSpeed[idx] = Math.abs(Actor.random.nextInt() % 3) + 1;
				particleAngle[idx] = Math.abs(Actor.random.nextInt() % 3) + 1;
				particleFrame[idx] = Math.abs((Actor.random.nextInt() % 5));
			}
			
			//now and then change the transform; the first ones also speed the particle up
			switch (Math.abs(Actor.random.nextInt() % 200)) {
			// Only values 0 to 7 out of 0..199 hit a case, so each particle changes transform
			// roughly 8 times in 200 frames; the value is the Sprite transform constant, e.g. 2 is
			// TRANS_MIRROR and 3 is TRANS_ROT180.
			case 0: 
				particleFlip[idx] = 0;
				break;
			case 1: 
				particleFlip[idx] = 1;
				particleSpeed[idx]++;
				particleAngle[idx] += 1.0F;
				break;
			case 2: 
				particleFlip[idx] = 2;
				particleSpeed[idx] += 2;
				particleAngle[idx] += 2.0F;
				break;
			case 3: 
				particleFlip[idx] = 3;
				particleSpeed[idx] += 3;
				particleAngle[idx] += 3.0F;
				break;
			case 4:
				particleFlip[idx] = 4;
				break;
			case 5:
				particleFlip[idx] = 5;
				break;
			case 6:
				particleFlip[idx] = 6;
				break;
			case 7:
				particleFlip[idx] = 7;
				break;
			default:
				break;
			}
			// The transform is set before the position, because Sprite.setTransform can move the
			// sprite to keep its reference pixel still.
			titleSprite.setTransform(particleFlip[idx]);
			titleSprite.setPosition(particleX[idx] + cx, particleY[idx] + cy);
			titleSprite.setFrame(particleFrame[idx]);
			titleSprite.paint(graphics);
		}
	}
	
	/**
	 * ends the event loop; unless <code>skipConfirm</code> is set,
	 * the player is asked to confirm first.
	 */
	public final void quitGame(boolean skipConfirm) {
		if (!skipConfirm) {
			String text = TextResources.exitGameText();
			
			TitleCanvas.waitKeyRelease(canvas);
			
			// yesOption 0 means No is selected, so the dialog starts on No; LEFT picks Yes and
			// RIGHT picks No.
			int yesOption = 0;
			
			// The prompt is centred by character count times fontCharWidth; the two choices sit
			// one character either side of the middle, one line lower.
			int lineX = (TitleCanvas.screenWidth - text.length() * TitleCanvas.fontCharWidth) / 2;
			int lineY = (TitleCanvas.screenHeight - TitleCanvas.lineHeight) / 2;
			int yesX = TitleCanvas.screenWidth / 2 - TitleCanvas.fontCharWidth;
			int noX = TitleCanvas.screenWidth / 2 + TitleCanvas.fontCharWidth;
			int lineY2 = lineY + TitleCanvas.lineHeight;
			
			confirm:
			while (true) {
				Graphics g = graphics;
				
				TitleCanvas.fillScreen(g, 0);
				g.setColor(0xffffff);
				g.drawString(text, lineX, lineY, 0);
				g.drawString(TextResources.yes(), yesX, lineY2, 0);
				g.drawString(TextResources.no(), noX, lineY2, 0);
				
				//highlight the current choice
				if (yesOption != 0) {
					g.setColor(0xff, 0, 0);
					g.drawString(TextResources.yes(), yesX, lineY2, 0);
				} else {
					g.setColor(0xff, 0, 0);
					g.drawString(TextResources.no(), noX, lineY2, 0);
				}
				
				canvas.flushGraphics();
				
				switch (instance.canvas.getKeyStates()) {
				case GameCanvas.LEFT_PRESSED:
					yesOption = 1;
					break;
				case GameCanvas.RIGHT_PRESSED:
					yesOption = 0;
					break;
				case GameCanvas.FIRE_PRESSED:
					// Fire on Yes leaves the loop and clears running; fire on No returns with the
					// game still running.
					if (yesOption != 0) {
						break confirm;
					}
					return;
				default:
					break;
				}
				// Keys are polled every 200 ms, so a held key is read again at that rate.
				TitleCanvas.sleep(200);
			}
		}
		running = false;
	}
	
	public final Image loadCachedImage(String path) {
		// Reads and writes the cache of instance, not of this; a failed load returns null and is
		// not stored, so the next call tries again.
		Image image = (Image) instance.imageCache.get(path);
		
		if (image == null) {
			image = loadImage(path);
			if (image != null) {
				instance.imageCache.put(path, image);
			}
		}
		
		return image;
	}
	
	Image loadImage(final String path) {
		// Returns null without reading when Gate.isExpired is true; a read failure prints the path
		// and also returns null.
		if (Gate.isExpired()) return null;
		
		InputStream stream = Gate.openResource(this.getClass(), path);
		try {
			return Image.createImage(stream);
		} catch (IOException e) {
			System.out.println("\u8f09\u5165\u5716\u7247" + path + "\u932f\u8aa4");
			return null;
		}
	}
	
	public final void saveGame() {
		RecordManager records = new RecordManager(canvas, graphics);
		
		// The hero's image, the map id, tile y then tile x, frame, direction, steps and the
		// current map music are packed into a record whose bytes go to RecordManager.save with
		// mapData.
		PlayerRecord record = new PlayerRecord(instance.player.imageName, instance.tileMap.mapId,
										instance.player.tileY, instance.player.tileX, (byte) instance.player.getFrame(),
										instance.player.direction, instance.player.steps, TileMap.mapMusic);
		byte[] saveData = record.toBytes();
		
		records.save(mapData, saveData, false, true);
	}
}
