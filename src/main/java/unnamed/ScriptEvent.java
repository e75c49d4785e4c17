/*
 * Runs one page of a map event. A page holds trigger conditions, sprite settings and a list of
 * Scene commands. The first constructor reads a page from the shared GameScreen data stream.
 * checkAndRun tests switches, a self-switch bit and a variable, then makes the page the owner's
 * active one. When the active page changes, it copies the page's sprite settings onto the owner's
 * actor, and depending on eventType it runs the commands. executeCommands walks a command list in
 * order and dispatches on each command's anchor code to map transfers, message boxes, battles,
 * shops, sound, variables, inventory and screen effects, calling itself for nested lists. State is
 * shared through GameScreen.instance, RPGMIDlet.instance and the static halted flag.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

/**
 * One page of an owning Trigger. The Trigger holds the list of pages, the actor sprite and
 * activeIndex, which records the page that last passed its conditions and so controls the actor.
 */
public final class ScriptEvent
{
    /**
     * Position of this page in the owner's pages list; checkAndRun compares it with
     * owner.activeIndex to notice that the controlling page has changed.
     */
    private byte index;
    /**
     * Global switch that must be on for the page to pass; a negative id skips the test. For a kind
     * 3 page it is also the switch that trigger() checks.
     */
    private short switchId;
    /**
     * Second global switch that must also be on; it is tested only when it is zero or above.
     */
    private short secondSwitchId;
    /**
     * Variable compared against compareValue; a negative id skips the comparison.
     */
    private short variableId;
    /**
     * Lower bound for the variable test: the variable must be at least this value.
     */
    private short compareValue;
    /**
     * Self-switch bit, 0 to 3, that must be set in the owner's tile flags; -1 skips the test.
     */
    private byte selfSwitch;
    /**
     * The trigger kind. 0 runs only through trigger(). 1 needs the hero standing on the tile. 2
     * needs the hero to move while facing the tile. 3 runs on every checkAndRun with runCommands set. 4
     * needs the hero to move onto the tile.
     */
    private byte eventType = -1;
    /**
     * Trigger whose actor this page drives. It is null when the page is built by the two-argument
     * constructor, and executeCommands checks for that before turning the actor.
     */
    private Trigger owner;
    /**
     * Starts empty; executeCommands runs its elements in order, casting each to Scene and
     * switching on its anchor code.
     */
    Vector parts = new Vector();
    /**
     * Image name for the actor. When it stays empty, initializeSprite only loads the image and
     * sets the frame, leaving the other actor settings as they were.
     */
    private String spriteName = "";
    private byte frame = 0;
    private byte layer;
    /**
     * Frame columns and rows of the actor image, passed to setupFrames and rowCount; both stay 4
     * unless the sprite block is read.
     */
    private byte columns = 4;
    private byte rows = 4;
    /**
     * Route handed in by the creator; it becomes the actor's entries only when this page names an
     * image.
     */
    private Vector route;
    private boolean hidden;
    private boolean locked;
    private boolean solid;
    private boolean through;
    private boolean erase;
    private boolean animate;
    private byte layerMode;
    private boolean flip;
    /**
     * Set by exit command 40. While it is true, every executeCommands call skips all its remaining
     * commands. Because it is static, it stops every page and every nested list at once, and
     * nothing in this class sets it back to false.
     */
    public static boolean halted = false;
    /**
     * Set once a map transfer has run from this page. From then on checkAndRun no longer calls
     * initialize on the owner's actor; nothing here clears it again.
     */
    private boolean destroyed = false;
    
    /**
     * Reads the page fields from GameScreen.instance.dataStream in a fixed order, so the stream
     * must sit at the start of a page record. On IOException the stack trace is printed and any
     * field not yet read keeps its default.
     */
    public ScriptEvent(Trigger trigger, Vector route){
        try {
            owner = trigger;
            this.route = route;
            boolean extended = GameScreen.instance.dataStream.readBoolean();
            eventType = GameScreen.instance.dataStream.readByte();
            switchId = GameScreen.instance.dataStream.readShort();
            secondSwitchId = GameScreen.instance.dataStream.readShort();
            variableId = GameScreen.instance.dataStream.readShort();
            compareValue = GameScreen.instance.dataStream.readShort();
            selfSwitch = GameScreen.instance.dataStream.readByte();
            // The index is the number of pages the owner already held. For example, the third page
            // read for a trigger gets 2, provided each page is added to pages before the next one
            // is built.
            index = (byte) trigger.pages.size();
            // The sprite block is present only when the leading flag is set. Without it, columns
            // and rows stay 4, spriteName stays empty and frame stays 0.
            if (extended) {
                columns = GameScreen.instance.dataStream.readByte();
                rows = GameScreen.instance.dataStream.readByte();
                layer = GameScreen.instance.dataStream.readByte();
                hidden = GameScreen.instance.dataStream.readBoolean();
                locked = GameScreen.instance.dataStream.readBoolean();
                spriteName = GameScreen.instance.dataStream.readUTF();
                frame = GameScreen.instance.dataStream.readByte();
                solid = GameScreen.instance.dataStream.readBoolean();
                through = GameScreen.instance.dataStream.readBoolean();
                erase = GameScreen.instance.dataStream.readBoolean();
                animate = GameScreen.instance.dataStream.readBoolean();
                layerMode = GameScreen.instance.dataStream.readByte();
                flip = GameScreen.instance.dataStream.readBoolean();
            }
        } catch (IOException localIOException1) {
            localIOException1.printStackTrace();
        }
    }
    
    /**
     * Builds a page with only a trigger kind and a switch: no owner, no route, no sprite block and
     * an empty command list. The other condition ids stay 0, so checkAndRun would treat them as
     * live tests of switch 0, variable 0 and self-switch bit 0, with compareValue 0.
     */
    public ScriptEvent(byte eventType, short switchId){
        this.eventType = eventType;
        this.switchId = switchId;
    }
    
    /**
     * Returns whether every condition holds. A negative index disables that condition. The
     * commands run only when runCommands is true, but the page becomes active and sets up the sprite
     * either way. Nothing happens while Gate reports a block.
     */
    public final boolean checkAndRun(boolean runCommands){
        // Returns before any test, so while Gate reports a block no page becomes active and
        // owner.activeIndex is left untouched.
        if (Gate.isBlocked()) {
            return false;
        }
        boolean passed = true;
        // Each later test runs only if every earlier one passed, so a failing switch never reads
        // the variables array. For example, if switch 2 is off, passed is false and the
        // self-switch, second switch and variable tests are all skipped.
        if (switchId >= 0) {
            passed = GameScreen.instance.mapData.switches[switchId];
        }
        if ((passed) && (selfSwitch >= 0)) {
            passed &= selfSwitchOn(selfSwitch);
        }
        if ((passed) && (secondSwitchId >= 0)) {
            passed &= GameScreen.instance.mapData.switches[secondSwitchId];
        }
        // The variable test is greater-or-equal. For
        // example, variables[5] = 7 with compareValue 7 passes, and 6 fails.
        if (passed && variableId >= 0) {
            passed &= GameScreen.instance.mapData.variables[variableId] >= compareValue;
        }
        if (passed) {
            // initializeSprite runs only when the controlling page changes, so the actor is not
            // reloaded on every call. activeIndex is set afterwards, so the next call with the
            // same page skips the reload.
            if (owner.activeIndex != index) {
                initializeSprite();
            }
            owner.activeIndex = index;
            
            if (runCommands) {
            	// Every kind calls settle on the hero before running the list, so the hero is
            	// stopped for the duration of the commands. Any kind other than 1 to 4 runs
            	// nothing here.
            	switch (eventType) {
                case 1: 
                    // Kind 1 needs the hero to be standing still (moving is 0) on exactly the
                    // actor's tile.
                    if ((((Hero) GameScreen.instance.player).moving == 0) && (((Hero) GameScreen.instance.player).tileX == owner.sprite.tileX) && (((Hero) GameScreen.instance.player).tileY == owner.sprite.tileY)) {
                        ((Hero) GameScreen.instance.player).settle();
                        executeCommands(parts);
                    }
                    break;
                case 2: 
                    if (GameScreen.instance.player.moved) {
                        ((Hero) GameScreen.instance.player).settle();
                        // Kind 2 uses the hero's direction code to pick which neighbouring tile
                        // the actor must occupy. Code 0 wants the actor one row below (tileY + 1),
                        // 3 one row above, 6 one column left and 9 one column right. Other codes
                        // run nothing. settle is still called even when the actor is not in front.
                        switch (((Hero) GameScreen.instance.player).direction) {
                        case 0: 
                            if ((((Hero) GameScreen.instance.player).tileY + 1 == owner.sprite.tileY) && (((Hero) GameScreen.instance.player).tileX == owner.sprite.tileX)) {
                                executeCommands(parts);
                            }
                            break;
                        case 3: 
                            if ((((Hero) GameScreen.instance.player).tileY - 1 == owner.sprite.tileY) && (((Hero) GameScreen.instance.player).tileX == owner.sprite.tileX)) {
                                executeCommands(parts);
                            }
                            break;
                        case 6: 
                            if ((((Hero) GameScreen.instance.player).tileX - 1 == owner.sprite.tileX) && (((Hero) GameScreen.instance.player).tileY == owner.sprite.tileY)) {
                                executeCommands(parts);
                            }
                            break;
                        case 9: 
                            if ((((Hero) GameScreen.instance.player).tileX + 1 == owner.sprite.tileX) && (((Hero) GameScreen.instance.player).tileY == owner.sprite.tileY)) {
                                executeCommands(parts);
                            }
                            break;
                        }
                    }
                    break;
                // Kind 3 has no position check. With runCommands set, it repeats on every call for
                // as long as the page conditions hold.
                case 3: 
                    ((Hero) GameScreen.instance.player).settle();
                    executeCommands(parts);
                    break;
                case 4: 
                    // Kind 4 needs the hero to have just moved and to end on the actor's tile.
                    // Unlike kind 1, it does not require moving to be 0.
                    if (GameScreen.instance.player.moved && (((Hero) GameScreen.instance.player).tileX == owner.sprite.tileX) && (((Hero) GameScreen.instance.player).tileY == owner.sprite.tileY)) {
                        ((Hero) GameScreen.instance.player).settle();
                        executeCommands(parts);
                    }
                    break;
                }
            }
            // Runs whether or not runCommands was set, and after any commands have run. It is
            // skipped once a map transfer from this page has set destroyed, and also when the
            // actor's image name is null.
            if ((owner.sprite.imageName != null) && (!destroyed)) {
                owner.sprite.initialize();
            }
        }
        return passed;
    }
    
	/**
	 * Copies this page's sprite settings onto the owner's actor. The image is loaded even when the
	 * name is empty, but the other settings are applied only for a named image. The frame is
	 * set last, so they apply in both cases.
	 */
	private void initializeSprite() {
		// imageName receives the page name even when it is empty, so the null test in checkAndRun
		// passes after any page has been applied.
		owner.sprite.imageName = spriteName;
        // The image is always loaded with the fixed arguments 3 and 4; this page's own column
        // count is applied afterwards through setupFrames, and only for a named image.
        owner.sprite.loadSprite(owner.sprite.imageName, 3, 4);
        if (!spriteName.equals("")) {
            owner.sprite.entries = route;
            owner.sprite.setupFrames(columns);
            owner.sprite.hidden = hidden;
            owner.sprite.locked = locked;
            owner.sprite.rowCount = rows;
            owner.sprite.layer = layer;
            owner.sprite.entries = route;
            owner.sprite.solid = solid;
            owner.sprite.through = through;
            owner.sprite.erase = erase;
            owner.sprite.animate = animate;
            owner.sprite.flip = flip;
            // A non-zero layerMode moves the actor to another layer. It must leave the list for its
            // old layerMode before layerMode changes, otherwise addActor would register it twice.
            // If the old mode is not 1 to 3, the actor is left where it was.
            if (layerMode != 0) {
            	// move the actor into the list of its new layer
            	if (owner.sprite.layerMode == 1) {
                    owner.sprite.map.groundActors.removeElement(owner.sprite);
                    owner.sprite.layerMode = layerMode;
                    owner.sprite.map.addActor(owner.sprite);
                }
                else if (owner.sprite.layerMode == 2) {
                    owner.sprite.map.middleActors.removeElement(owner.sprite);
                    owner.sprite.layerMode = layerMode;
                    owner.sprite.map.addActor(owner.sprite);
                }
                else if (owner.sprite.layerMode == 3) {
                    owner.sprite.map.upperActors.removeElement(owner.sprite);
                    owner.sprite.layerMode = layerMode;
                    owner.sprite.map.addActor(owner.sprite);
                }
            }
            // With erase set, the blocking cell under the actor is cleared so the tile no longer
            // blocks. The grid is indexed row first, as [tileY][tileX].
            if (erase) {
                owner.sprite.map.blocked[owner.sprite.tileY][owner.sprite.tileX] = 0;
            }
        }
        ((Sprite) owner.sprite).setFrame(frame);
        owner.sprite.updateFrame((int) frame);
	}
    
	// checks one of the four flag bits stored for the owner's tile
	private boolean selfSwitchOn(byte bit) {
		// Bit b is tested with mask 1 << b. For example, flags 0x06 make bits 1 and 2 true and
		// bits 0 and 3 false. A value of -1 always passes, and any value outside -1 to 3 fails.
		return (bit == -1) || ((bit == 0) && ((GameScreen.instance.tileMap.selfSwitches[owner.id] & 0x1) != 0)) || ((bit == 1) && ((GameScreen.instance.tileMap.selfSwitches[owner.id] & 0x2) != 0)) || ((bit == 2) && ((GameScreen.instance.tileMap.selfSwitches[owner.id] & 0x4) != 0)) || ((bit == 3) && ((GameScreen.instance.tileMap.selfSwitches[owner.id] & 0x8) != 0));
	}
    
	/**
	 * Runs the list without the position checks or settle call of checkAndRun. Kind 0 always runs.
	 * Kind 3 runs only when switchId is zero or above and that switch is on. Every other kind does
	 * nothing. No other page condition is tested here.
	 */
	public final void trigger() {
        switch (eventType) {
        case 0: 
            executeCommands(parts);
            return;
        case 3: 
            if ((switchId >= 0) && (GameScreen.instance.mapData.switches[switchId])) {
                executeCommands(parts);
            }
            break;
        }
    }
    
	/**
	 * Runs each Scene in the list in order, dispatching on its anchor code; battle outcomes call
	 * this method again for their nested lists. The list ends early on a map transfer, a game over
	 * after a battle, code 36 or the exit command. A null list returns at once without touching
	 * the actor. After the loop, the owner's actor is turned back to the facing saved in k.
	 */
	public final void executeCommands(Vector commands) {
        if (commands == null) {
            return;
        }
        // The actor's facing before the commands ran, saved so that turns made during the list are
        // undone at the end. It stays -1 when there is no owner or actor, and then nothing is
        // restored.
        byte k = -1;
        if ((owner != null) && (owner.sprite != null)) {
            k = owner.sprite.direction;
        }
        outerloop: for (int i = 0; i < commands.size(); i++) {
            Scene command = (Scene) commands.elementAt(i);
            // Once halted is set, every remaining command in this list is skipped. Any calling
            // list also skips its own remaining commands when the nested call returns.
            if (halted) {
                continue;
            }
            // The label lets the save prompt of code 35 leave the switch from inside its endless
            // loop. Codes that match no case, such as 38 and 43, are skipped.
            commandSwitch: switch (command.anchor) {
            case 0: {
                // Map transfer. References to the old map, text, overlay, animation and particles
                // are nulled and the image cache cleared before the new map is loaded, so
                // System.gc can reclaim them first.
                MapTransfer jump = (MapTransfer) command;
                int targetMap = jump.targetMap;
                byte x = jump.targetX;
                byte y = jump.targetY;
                byte facing = jump.facing;
                boolean changeMusic = jump.changeMusic;
                boolean wipe = jump.wipe;
                // With wipe set, the screen wipes out and is filled black before loading, then
                // wipes back in after the new map is ready.
                if (wipe) {
                    Scene.wipeReverse(5);
                    TitleCanvas.fillScreen(GameScreen.instance.graphics, 0);
                    GameScreen.instance.canvas.flushGraphics();
                }
                // Music is stopped only when changeMusic is set, and the new map's music is
                // started at the end under the same flag; otherwise the current track keeps
                // playing across the transfer.
                if (changeMusic) {
                    TileMap.stopMusic(false, 0);
                }
                GameScreen.instance.tileMap = null;
                GameScreen.instance.currentText = null;
                GameScreen.instance.overlay = null;
                GameScreen.instance.layerManager = null;
                GameScreen.instance.animSprite = null;
                GameScreen.instance.frameDurations = null;
                GameScreen.instance.imageCache.clear();
                GameScreen.instance.weather = 0;
                GameScreen.instance.snowSprite = null;
                GameScreen.instance.leafSprite = null;
                GameScreen.instance.particleFrame = null;
                GameScreen.instance.particleSpeed = null;
                GameScreen.instance.particleAngle = null;
                GameScreen.instance.particleX = null;
                GameScreen.instance.particleY = null;
                System.gc();
                // The stream is opened before the TileMap is built and closed only after the hero
                // is placed. The page constructor above reads its fields from this same dataStream
                // field.
                GameScreen.instance.dataStream = GameScreen.instance.openMapStream(targetMap);
                GameScreen.instance.tileMap = new TileMap(targetMap);
                ((Hero) GameScreen.instance.player).map = GameScreen.instance.tileMap;
                ((Hero) GameScreen.instance.player).layerMode = GameScreen.instance.tileMap.layerMode;
                ((Hero) GameScreen.instance.player).map.addActor(GameScreen.instance.player);
                // The hero is attached to the new map, given its layerMode and added to its actor
                // lists before init places it at targetX and targetY.
                GameScreen.instance.player.refresh();
                // Flags are loaded after the map so that selfSwitchOn and command 8 use the
                // new map's tile bits.
                GameScreen.instance.tileMap.selfSwitches = GameScreen.instance.mapData.getBuffer(targetMap);
                ((Hero) GameScreen.instance.player).init(x, y);
                // Facing 0 to 3 turns the hero up, down, left or right. A negative value or any
                // other number keeps the facing the hero already had.
                if (facing >= 0) {
                	switch (facing) {
                    case 0: 
                    	((Hero) GameScreen.instance.player).turnUp();
                    	break;
                    case 1: 
                    	((Hero) GameScreen.instance.player).turnDown();
                    	break;
                    case 2: 
                    	((Hero) GameScreen.instance.player).turnLeft();
                    	break;
                    case 3: 
                    	((Hero) GameScreen.instance.player).turnRight();
                    	break;
                    }
                }
                try {
                    GameScreen.instance.dataStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
                // Cleared after closing, so later code finds no stream rather than a closed one.
                GameScreen.instance.dataStream = null;
                GameScreen.instance.centerCamera();
                if (changeMusic) {
                    GameScreen.instance.tileMap.playMapMusic();
                }
                // Pending item and equipment lists are emptied here, as they are when a shop
                // closes.
                RPGMIDlet.instance.inventory.pendingItems.clear();
                RPGMIDlet.instance.inventory.pendingEquips.clear();
                System.gc();
                // Triggers are refreshed only after the map, flags, hero and camera are all in
                // place.
                GameScreen.instance.refreshTriggers();
                if (wipe) {
                    Scene.wipe(5);
                }
                GameScreen.instance.pendingRedraw = true;
                
                // destroyed stops checkAndRun from calling initialize on this page's actor again.
                // The break leaves the rest of this list unrun, but the direction restore after
                // the loop still runs. A transfer inside a nested list, such as a battle result,
                // ends only that nested list.
                destroyed = true;
                break outerloop;
            }
            case 1: {
                // Only on a kind 2 page does the actor turn to face the hero. Hero code 0, with
                // the actor below, turns it up; 3 turns it down; 6 turns it right; 9 turns it
                // left.
                if ((owner != null) && (owner.sprite != null) && (eventType == 2)) {
                    // turn the speaker towards the player
                    switch (((Hero) GameScreen.instance.player).direction) {
                    case 0: 
                    	owner.sprite.turnUp();
                    	break;
                    case 3: 
                    	owner.sprite.turnDown();
                    	break;
                    case 6: 
                    	owner.sprite.turnRight();
                    	break;
                    case 9: 
                    	owner.sprite.turnLeft();
                    	break;
                    }
                }
                // Message box: first the layout is worked out, then the caption is typed one
                // character at a time, pausing for a key at each page break, and finally the
                // method waits for a key to close the box.
                MessageBox box = (MessageBox) command;
                long lastMeasuredTime = 0L;
                // Starting the typing counter at 10000 prints the first character at once, unless
                // charInterval is larger than that.
                int wait = 10000;
                int currentY = 0;
                int width = 0;
                int height = 0;
                // Style 0 loads no images, so width and height stay 0. Other styles load the main
                // image, plus the icon when hasIcon is set. rightAligned mirrors both
                // horizontally, since transform 2 is Sprite.TRANS_MIRROR.
                if (box.style != 0) {
                    Scene.pathBuffer.delete(0, Scene.pathBuffer.length());
                    Scene.pathBuffer.append("/images/");
                    Scene.pathBuffer.append(box.imageName);
                    box.mainImage = GameScreen.instance.loadImage(Scene.pathBuffer.toString());
                    if (box.rightAligned) {
                        box.mainImage = Image.createImage(box.mainImage, 0, 0, box.mainImage.getWidth(), box.mainImage.getHeight(), 2);
                    }
                    if (box.hasIcon) {
                        Scene.pathBuffer.delete(0, Scene.pathBuffer.length());
                        Scene.pathBuffer.append("/images/");
                        Scene.pathBuffer.append(box.iconName);
                        box.picImage = GameScreen.instance.loadImage(Scene.pathBuffer.toString());
                        if (box.rightAligned) {
                            box.picImage = Image.createImage(box.picImage, 0, 0, box.picImage.getWidth(), box.picImage.getHeight(), 2);
                        }
                    }
                    width = box.mainImage.getWidth();
                    height = box.mainImage.getHeight();
                }
                // Works out the column count and the left text edge. For example, with screenWidth
                // 176 and fontCharWidth 12 and no image, columns is (176 - 8) / 12 = 14 and x is
                // (176 - 168) / 2 = 4. Style 1 with a 40-pixel image gives columns 128 / 12 = 10
                // and x = 40 + (136 - 120) / 2 = 48.
                int fontWidth = TitleCanvas.fontCharWidth;
                int columns = 0;
                int x = 0;
                if (box.style == 1) {
                    columns = (TitleCanvas.screenWidth - width - 8) / fontWidth;
                    x = width + (TitleCanvas.screenWidth - width - columns * fontWidth) / 2;
                }
                else if ((box.style == 3) && (!box.hasNextLine)) {
                	switch (box.imageAlign) {
                    case 0: 
                        columns = (TitleCanvas.screenWidth - width - 8) / fontWidth;
                        x = width + (TitleCanvas.screenWidth - width - columns * fontWidth) / 2;
                        break;
                    case 1: 
                        columns = (TitleCanvas.screenWidth - 8) / fontWidth;
                        break;
                    case 2: 
                        columns = (TitleCanvas.screenWidth - width - 8) / fontWidth;
                        break;
                    }
                }
                else {
                    columns = (TitleCanvas.screenWidth - 8) / fontWidth;
                    x = (TitleCanvas.screenWidth - columns * fontWidth) / 2;
                }
                // Box position 0 is the top of the screen, 1 the middle and 2 the bottom, each
                // measured with the speakFrame height. Any other value keeps box.textY as it was.
                switch (box.boxPosition) {
                case 0: 
                    box.textY = 0;
                    break;
                case 1: 
                    box.textY = (TitleCanvas.screenHeight - ((Layer) GameScreen.instance.speakFrame).getHeight()) / 2;
                    break;
                case 2: 
                    box.textY = TitleCanvas.screenHeight - ((Layer) GameScreen.instance.speakFrame).getHeight();
                    break;
                }
                // Three text baselines lineHeight apart, the first 5 pixels below textY. The third
                // line holds one character fewer than the first two.
                box.lineY0 = (0 * TitleCanvas.lineHeight + 5 + box.textY);
                box.lineY1 = (1 * TitleCanvas.lineHeight + 5 + box.textY);
                box.lineY2 = (2 * TitleCanvas.lineHeight + 5 + box.textY);
                box.charsPerLine0 = columns;
                box.charsPerLine1 = columns;
                box.charsPerLine2 = (columns - 1);
                
                // Style 1 draws the image inside the box, 3 pixels below its top edge, with the
                // text starting at x 4 and the label on one of the three text lines.
                switch (box.style) {
                case 1: 
                    box.originX = 4;
                    box.mainImageY = (box.textY + 3);
                    switch (box.labelPosition) {
                    case 0: 
                        box.labelY = box.lineY0;
                        break;
                    case 1: 
                        box.labelY = box.lineY1;
                        break;
                    case 2: 
                        box.labelY = box.lineY2;
                        break;
                    }
                    break;
                // Style 2 places the image above the box so that its bottom edge meets textY. The
                // label sits at the image top, its middle or its bottom line.
                case 2: 
                	switch (box.imageAlign) {
                    case 0: 
                        box.originX = 0;
                        break;
                    case 1: 
                        box.originX = ((TitleCanvas.screenWidth - width) / 2);
                        break;
                    case 2: 
                        box.originX = (TitleCanvas.screenWidth - width);
                        break;
                    }
                    box.mainImageY = (box.textY - height);
                    switch (box.labelPosition) {
                    case 0: 
                        box.labelY = box.mainImageY;
                        break;
                    case 1: 
                        box.labelY = (box.mainImageY + (height - TitleCanvas.lineHeight) / 2);
                        break;
                    case 2: 
                        box.labelY = (box.mainImageY + height - TitleCanvas.lineHeight);
                        break;
                    }
                    break;
                // Style 3 places the image inside the box, its bottom 3 pixels above the box's
                // bottom edge, using the same horizontal alignments as style 2.
                case 3: 
                	switch (box.imageAlign) {
                    case 0: 
                        box.originX = 0;
                        break;
                    case 1: 
                        box.originX = ((TitleCanvas.screenWidth - width) / 2);
                        break;
                    case 2: 
                        box.originX = (TitleCanvas.screenWidth - width);
                        break;
                    }
                    box.mainImageY = (box.textY + ((Layer) GameScreen.instance.speakFrame).getHeight() - 3 - height);
                    switch (box.labelPosition) {
                    case 0: 
                        box.labelY = box.mainImageY;
                        break;
                    case 1: 
                        box.labelY = (box.mainImageY + (height - TitleCanvas.lineHeight) / 2);
                        break;
                    case 2: 
                        // With hasNextLine set, label position 2 puts the label one line height
                        // plus 3 pixels above the box instead of at the image bottom.
                        if (box.hasNextLine) {
                            box.labelY = (box.textY - 3 - TitleCanvas.lineHeight);
                            break;
                        }
                        box.labelY = (box.mainImageY + height - TitleCanvas.lineHeight);
                        break;
                    }
                    break;
                }
                // endX and endY place the blinking wait cursor near the bottom right of the text
                // area.
                int endX = columns * fontWidth + x - 10;
                int endY = box.textY + ((Layer) GameScreen.instance.speakFrame).getHeight() - 13;
                int i1 = 0;
                // i1 is the number of characters shown so far. wait collects the milliseconds
                // since the last character, and a new character appears once wait reaches
                // charInterval. Frames are about 33 ms, so a charInterval of 100 shows a character
                // roughly every fourth frame.
                while (i1 < box.caption.length()) {
                    // wait until the typing interval has passed before showing the next character
                    if (wait < box.charInterval) {
                        long now = Gate.now();
                        long timeElapsed = now - lastMeasuredTime;
                        // If less than 33 ms has passed, the thread sleeps for the rest and
                        // measures again without adding anything to wait, so wait grows in steps
                        // of at least 33 ms.
                        if (timeElapsed < 33L) {
                            long pause = (int) (33L - timeElapsed);
                            try {
                                Thread.sleep(pause);
                                continue;
                            } catch (Exception localException3) {
                                continue;
                            }
                        }
                        wait = (int) (wait + timeElapsed);
                        lastMeasuredTime = now;
                        continue;
                    }
                    i1++;
                    wait = 0;
                    lastMeasuredTime = Gate.now();
                    // The first i1 characters are drawn from currentY onward. A true result makes
                    // the loop wait for a key before going on, after which currentY moves to i1.
                    boolean conditionMet = box.drawText(box.caption, GameScreen.instance.graphics, box.mainImage, box.picImage, x, currentY, i1, columns);
                    GameScreen.instance.canvas.flushGraphics();
                    // The last character leaves the loop at once; the closing key wait follows
                    // after the loop.
                    if (i1 >= box.caption.length()) {
                        break;
                    }
                    if (conditionMet) {
                        int cursorPause = 0;
                        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                        int cursorY = endY;
                        if (!GameScreen.instance.suspendMenu) {
                            // blink the wait cursor until a key is pressed
                            while (GameScreen.instance.canvas.getKeyStates() == 0) {
                                // The cursor cycles through about 21 frames: the first ten at
                                // endY, the next ten 3 pixels lower, then back to the start. Each
                                // frame is paced by MessageBox.pause from the time taken just
                                // before drawing.
                                if (++cursorPause > 10) {
                                    cursorY = endY + 3;
                                }
                                if (cursorPause > 20) {
                                    cursorPause = 0;
                                    cursorY = endY;
                                }
                                lastMeasuredTime = Gate.now();
                                box.drawText(box.caption, GameScreen.instance.graphics, box.mainImage, box.picImage, x, currentY, i1, columns);
                                GameScreen.instance.graphics.drawImage(GameScreen.instance.speakWait, endX, cursorY, 0);
                                GameScreen.instance.canvas.flushGraphics();
                                MessageBox.pause(lastMeasuredTime);
                            }
                        }
                        // The next page starts at the first character not yet confirmed.
                        currentY = i1;
                        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                    }
                    else {
                        MessageBox.pause(lastMeasuredTime);
                    }
                    // Only FIRE on its own, with getKeyStates exactly FIRE_PRESSED, jumps ahead.
                    // The loop below walks from currentY counting character cells; a newline pads
                    // the count to the next line boundary, and the walk stops once the cells of
                    // one page are used up.
                    if (!GameScreen.instance.suspendMenu && GameScreen.instance.canvas.getKeyStates() == GameCanvas.FIRE_PRESSED) {
                        // skip ahead to the end of the current page
                        int linesRequired = Math.min(columns * box.maxLines - 1, box.caption.length() - 1 - currentY);
                        int used = 0;
                        int ind;
                        for (ind = currentY; ind < currentY + linesRequired; ind++) {
                            used++;
                            if (box.caption.charAt(ind) == '\n') {
                                int replace;
                                // For example, with columns 10 and maxLines 3 a page holds 29
                                // cells. A newline at used 4 gives replace 4 and moves used to 10,
                                // the start of line two. Past 20 cells one is taken off replace,
                                // because the last line is one cell shorter.
                                if (used > columns * (box.maxLines - 1)) {
                                    replace = used % columns - 1;
                                }
                                else {
                                    replace = used % columns;
                                }
                                used += columns - replace;
                            }
                            if (used > columns * box.maxLines - 1) {
                                break;
                            }
                        }
                        // i1 is left one before the stopping point. The next character step adds
                        // one and draws up to it after the normal interval. While suspendMenu is
                        // set, skipping and all key waits are disabled.
                        i1 = ind - 1;
                    }
                }
                // With the caption complete, the whole text is redrawn about every 33 ms until a
                // key is pressed, unless suspendMenu is set. waitKeyRelease before and after stops
                // the closing key from reaching the next command.
                TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                if (!GameScreen.instance.suspendMenu)
                {
                    while (GameScreen.instance.canvas.getKeyStates() == 0)
                    {
                        long currentFrame = Gate.now();
                        box.drawText(box.caption, GameScreen.instance.graphics, box.mainImage, box.picImage, x, currentY, box.caption.length(), columns);
                        GameScreen.instance.canvas.flushGraphics();
                        long startFrame = Gate.now();
                        long frameDuration = startFrame - currentFrame;
                        if (frameDuration < 33L)
                        {
                            long remainingTime = (int) (33L - frameDuration);
                            try
                            {
                                Thread.sleep(remainingTime);
                            }
                            catch (Exception localException4) {}
                        }
                    }
                }
                // Images are dropped so they can be collected once the box closes.
                box.mainImage = null;
                box.picImage = null;
                TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                break;
            }
            case 2: {
                // The battle command is skipped entirely while GameData.ready is false.
                if (!GameData.ready) {
                    break;
                }
                RecordList be = (RecordList) command;
                int[] enemyIds = be.enemyIds;
                Vector winCommands = be.winCommands;
                Vector escapeCommands = be.escapeCommands;
                Vector loseCommands = be.loseCommands;
                TileMap.stopMusic();
                Gate battle = new Gate(GameScreen.instance.canvas, GameScreen.instance.graphics, enemyIds);
                // run blocks until the battle is over; victory and defeat are read afterwards, and
                // Gate.active is cleared.
                battle.run();
                boolean won = battle.victory;
                boolean lost = battle.defeat;
                Gate.active = null;
                System.gc();
                // A win runs winCommands and restarts the map music. If the battle was not won,
                // escapeCommands run when present; otherwise the game over screen is shown and the
                // rest of the list stops. A defeat first runs loseCommands and restarts the music,
                // then also takes this not-won branch, so a loss with escapeCommands null ends in
                // game over.
                if (lost) {
                    if (loseCommands != null) {
                        executeCommands(loseCommands);
                    }
                    TileMap.playMusic("/sound/", TileMap.mapMusic, -1);
                }
                boolean stop;
                if (won) {
                    if (winCommands != null) {
                        executeCommands(winCommands);
                    }
                    TileMap.playMusic("/sound/", TileMap.mapMusic, -1);
                    stop = false;
                }
                else if (escapeCommands == null) {
                    GameScreen.instance.showGameOver();
                    stop = true;
                }
                else {
                    executeCommands(escapeCommands);
                    stop = false;
                }
                if (stop) {
                    break outerloop;
                }
                break;
            }
            case 3: {
                Shop shop = (Shop) command;
                // Shop: mode 1 buys and mode 2 sells. The screen is built and painted once, then
                // polled every 100 ms until open becomes false.
                TradeScreen eqMenu = new TradeScreen(GameScreen.instance.canvas, GameScreen.instance.graphics, shop.goods, shop.mode, shop.multiplier, shop.imageFolder, shop.title, shop.nameText, shop.noneText, shop.fullText, shop.unaffordableText);
                switch (eqMenu.mode) {
                case 1: 
                    eqMenu.paintBuy(true);
                    eqMenu.canvas.flushGraphics();
                    break;
                case 2: 
                    // The sell list is rebuilt from the inventory: items that are not hidden and
                    // are available, followed by equipment marked usable. The first int of each
                    // entry is the id.
                    eqMenu.items = new Vector();
                    int j1 = RPGMIDlet.instance.inventory.itemIds.size();
                    for (int e = 0; e < j1; e++) {
                        int[] data = (int[]) RPGMIDlet.instance.inventory.itemIds.elementAt(e);
                        current.Item item = RPGMIDlet.instance.layerSetup.getItem(data[0]);
                        if ((!item.hidden) && (item.available)) {
                            eqMenu.items.addElement(item);
                        }
                    }
                    int n = RPGMIDlet.instance.inventory.equipIds.size();
                    for (int m = 0; m < n; m++) {
                        int[] data = (int[]) RPGMIDlet.instance.inventory.equipIds.elementAt(m);
                        current.Equipment eequip = RPGMIDlet.instance.layerSetup.getEquipment(data[0]);
                        if (eequip.usable) {
                            eqMenu.items.addElement(eequip);
                        }
                    }
                    eqMenu.paintSell(true);
                    eqMenu.canvas.flushGraphics();
                    break;
                }
                System.gc();
                while (eqMenu.open) {
                    switch (eqMenu.mode) {
                    case 1: 
                        // Each key state is compared for exact equality, so two keys held together
                        // match no branch and only cause a repaint.
                        int key = eqMenu.canvas.getKeyStates();
                        if (key == GameCanvas.UP_PRESSED) {
                            eqMenu.selectedIndex -= 1;
                            if (eqMenu.selectedIndex < 0) {
                                eqMenu.selectedIndex = 0;
                            }
                            // Up and down clamp selectedIndex and scroll a window of visibleCount
                            // rows. Any move resets tradeCount to 0 and restarts the name scroll
                            // at nameStartX.
                            if (eqMenu.selectedIndex < eqMenu.scrollOffset) {
                                eqMenu.scrollOffset = eqMenu.selectedIndex;
                            }
                            eqMenu.tradeCount = 0;
                            eqMenu.nameScroll = eqMenu.nameStartX;
                        }
                        else if (key == GameCanvas.DOWN_PRESSED) {
                            eqMenu.selectedIndex += 1;
                            if (eqMenu.selectedIndex > eqMenu.items.size() - 1) {
                                eqMenu.selectedIndex = (eqMenu.items.size() - 1);
                            }
                            if (eqMenu.selectedIndex > eqMenu.scrollOffset + eqMenu.visibleCount - 1) {
                                eqMenu.scrollOffset += 1;
                            }
                            eqMenu.tradeCount = 0;
                            eqMenu.nameScroll = eqMenu.nameStartX;
                        }
                        else if (key == GameCanvas.LEFT_PRESSED) {
                            // Left and right change the count to trade, kept between 0 and 9.
                            eqMenu.tradeCount -= 1;
                            if (eqMenu.tradeCount < 0) {
                                eqMenu.tradeCount = 0;
                            }
                        }
                        else if (key == GameCanvas.RIGHT_PRESSED) {
                            eqMenu.tradeCount += 1;
                            if (eqMenu.tradeCount > 9) {
                                eqMenu.tradeCount = 9;
                            }
                        }
                        else if ((key == GameCanvas.FIRE_PRESSED) || (key == -6)) {
                            // FIRE or raw key code -6 trades only when the count is above 0; raw
                            // codes -7 and 42 close the shop.
                            if (eqMenu.tradeCount > 0) {
                                eqMenu.buy();
                            }
                        }
                        else if ((key == -7) || (key == 42)) {
                            eqMenu.open = false;
                        }
                        eqMenu.paintBuy(true);
                        break;
                    case 2: 
                        int key1 = eqMenu.canvas.getKeyStates();
                        if (key1 == GameCanvas.UP_PRESSED) {
                            eqMenu.selectedIndex -= 1;
                            if (eqMenu.selectedIndex < 0) {
                                eqMenu.selectedIndex = 0;
                            }
                            if (eqMenu.selectedIndex < eqMenu.scrollOffset) {
                                eqMenu.scrollOffset = eqMenu.selectedIndex;
                            }
                            eqMenu.tradeCount = 0;
                            eqMenu.nameScroll = eqMenu.nameStartX;
                        }
                        else if (key1 == GameCanvas.DOWN_PRESSED) {
                            eqMenu.selectedIndex += 1;
                            if (eqMenu.selectedIndex > eqMenu.items.size() - 1) {
                                eqMenu.selectedIndex = (eqMenu.items.size() - 1);
                            }
                            if (eqMenu.selectedIndex > eqMenu.scrollOffset + eqMenu.visibleCount - 1) {
                                eqMenu.scrollOffset += 1;
                            }
                            eqMenu.tradeCount = 0;
                            eqMenu.nameScroll = eqMenu.nameStartX;
                        }
                        else if (key1 == GameCanvas.LEFT_PRESSED) {
                            eqMenu.tradeCount -= 1;
                            if (eqMenu.tradeCount < 0) {
                                eqMenu.tradeCount = 0;
                            }
                        }
                        else if (key1 == GameCanvas.RIGHT_PRESSED) {
                            eqMenu.tradeCount += 1;
                            if (eqMenu.tradeCount > 9) {
                                eqMenu.tradeCount = 9;
                            }
                            // Selling also caps the count at equipInfo[1] whenever equipInfo[0] is
                            // non-zero. For example, a count of 5 with equipInfo {1, 3} drops to
                            // 3.
                            if ((eqMenu.equipInfo[0] != 0) && (eqMenu.tradeCount > eqMenu.equipInfo[1])) {
                                eqMenu.tradeCount = eqMenu.equipInfo[1];
                            }
                        }
                        else if ((key1 == GameCanvas.FIRE_PRESSED) || (key1 == -6)) {
                            if (eqMenu.tradeCount > 0) {
                                eqMenu.sell();
                            }
                        }
                        else if ((key1 == -7) || (key1 == 42)) {
                            eqMenu.open = false;
                        }
                        eqMenu.paintSell(true);
                        break;
                    }
                    eqMenu.canvas.flushGraphics();
                    TitleCanvas.sleep(100);
                }
                // The clip is reset to the whole screen, the pending inventory lists are emptied,
                // and the key is released before the next command.
                eqMenu.graphics.setClip(0, 0, TitleCanvas.screenWidth, TitleCanvas.screenHeight);
                RPGMIDlet.instance.inventory.pendingItems.clear();
                RPGMIDlet.instance.inventory.pendingEquips.clear();
                System.gc();
                TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                
                break;
            }
            case 4: {
                // Starts background music named by the caption; a null caption is passed on as an
                // empty string.
                String setName = ((Command) command).caption;
                if (setName == null) {
                    setName = "";
                }
                TileMap.playMusic("/sound/", setName, -1);
                break;
            }
            case 5: {
                Command fadeCommand = (Command) command;
                // Stops the music, passing the command's flag and number straight to stopMusic.
                TileMap.stopMusic(fadeCommand.boolMsgFlag, fadeCommand.intMsgFlag);
                break;
            }
            case 6: {
                int switchIndex = ((Command) command).intMsgFlag;
                boolean isOn = ((Command) command).boolMsgFlag;
                // Sets a global switch, which checkAndRun reads for switchId and secondSwitchId.
                GameScreen.instance.mapData.switches[switchIndex] = isOn;
                break;
            }
            case 7: {
                Command calc = (Command) command;
                int operand = 0;
                int id = calc.intMsgFlag;
                int operation = calc.operation;
                int source = calc.amount;
                int j = calc.operand;
                int c = calc.maxAmount;
                // Source 0 uses j as a constant, 1 reads variable j, and 2 picks a random number
                // from j to c inclusive. For example, j 3 and c 5 give abs(nextInt) % 3 + 3, which
                // is 3, 4 or 5. Any other source leaves the operand at 0.
                switch (source) {
                case 0: 
                    operand = j;
                    break;
                case 1:
                    operand = GameScreen.instance.mapData.variables[j];
                    break;
                case 2: 
                    operand = Math.abs(Hero.random.nextInt()) % (c - j + 1) + j;
                    break;
                }
                // Operations 0 to 5 set, add, subtract, multiply, divide and take the remainder in
                // int arithmetic. Any other operation leaves the variable as it was. The result is
                // printed to the console.
                switch (operation) {
                case 0: 
                    GameScreen.instance.mapData.variables[id] = operand;
                    break;
                case 1: 
                    GameScreen.instance.mapData.variables[id] += operand;
                    break;
                case 2: 
                    GameScreen.instance.mapData.variables[id] -= operand;
                    break;
                case 3: 
                    GameScreen.instance.mapData.variables[id] *= operand;
                    break;
                case 4: 
                    GameScreen.instance.mapData.variables[id] /= operand;
                    break;
                case 5: 
                    GameScreen.instance.mapData.variables[id] %= operand;
                    break;
                }
                System.out.println(GameScreen.instance.mapData.variables[id]);
                break;
            }
            // Sets or clears one of the four self-switch bits of the owner, which selfSwitchOn
            // tests.
            case 8: {
                Command field = (Command) command;
                Trigger ev = owner;
                int id = field.intMsgFlag;
                boolean flagSet = field.boolMsgFlag;
                // Read-modify-write of the owner's flag byte. For example, 0x05 with bit 2 cleared
                // becomes 0x05 & 0x0B = 0x01, and setting bit 1 on 0x05 gives 0x07. The clear
                // masks keep only the other three low bits, so any clear also drops bits above the
                // fourth. Any other id writes the byte back unchanged.
                byte flags = GameScreen.instance.tileMap.selfSwitches[ev.id];
                switch (id) {
                case 0: 
                    if (flagSet) {
                        flags |= 1;
                        break;
                    }
                    flags &= 0x0E;
                    break;
                case 1: 
                    if (flagSet) {
                        flags |= 2;
                        break;
                    }
                    flags &= 0x0D;
                    break;
                case 2: 
                    if (flagSet) {
                        flags |= 4;
                        break;
                    }
                    flags &= 0x0B;
                    break;
                case 3: 
                    if (flagSet) {
                        flags |= 8;
                        break;
                    }
                    flags &= 0x07;
                    break;
                }
                GameScreen.instance.tileMap.selfSwitches[ev.id] = flags;
                break;
            }
            case 9: 
                ((Move) command).run();
                // After a move command, k is read again, so the facing the move left is the one
                // restored at the end instead of the earlier one.
                if ((owner != null) && (owner.sprite != null)) {
                    k = owner.sprite.direction;
                }
                break;
            case 10: 
                // Saves the game at this point in the list, then continues with the next command.
                GameScreen.instance.saveGame();
                break;
            case 11:
                ((Wait) command).run();
                break;
            case 12: {
                // Plays a sound effect. Music is stopped and any earlier effect closed first. The
                // effect plays only when the name is not empty and sound is enabled, and the map
                // music is restarted afterwards in every case.
                int repeats = ((Command) command).intMsgFlag;
                String name = ((Command) command).caption;
                if (name == null) {
                    name = "";
                }
                TileMap.stopMusic();
                TileMap.stopMusic();
                TileMap.closeEffect();
                if (!name.equals("")) {
                    System.out.println("\u97f3\u6548\u64ad\u653e" + name);
                    String mimeType = null;
                    // The extension is the text after the first dot, so "hit.wav" gives "wav" and
                    // audio/x-wav, and "mid" gives audio/midi. Any other extension leaves mimeType
                    // null. A name without a dot yields the whole name.
                    String extension = name.substring(name.indexOf(".") + 1, name.length());
                    if (extension.toLowerCase().equals("mid")) {
                        mimeType = "audio/midi";
                    }
                    else if (extension.toLowerCase().equals("wav")) {
                        mimeType = "audio/x-wav";
                    }
                    try {
                        if (Settings.soundEnabled) {
                            InputStream stream = Gate.openResource(GameScreen.class, "/sound/" + name);
                            (TileMap.effectPlayer = Manager.createPlayer(stream, mimeType)).realize();
                            // The loop count comes from intMsgFlag. In MMAPI, -1 loops
                            // indefinitely and 0 makes setLoopCount throw
                            // IllegalArgumentException, which the last catch prints.
                            TileMap.effectPlayer.setLoopCount(repeats);
                            TileMap.effectPlayer.prefetch();
                            TileMap.effectPlayer.start();
                            VolumeControl control = (VolumeControl) ((Controllable) TileMap.effectPlayer).getControl("VolumeControl");
                            control.setLevel(Settings.getVolume());
                            // Blocks this thread for 3000 ms and then closes the player, so an
                            // effect never plays past three seconds, whatever its loop count.
                            TitleCanvas.sleep(3000);
                            TileMap.closeEffect();
                        }
                    } catch (IOException io) {
                        System.out.println("\u53d6\u5f97\u97f3\u6548\u6a94\u6848\u8cc7\u6e90\u6709\u8aa4");
                    } catch (MediaException me) {
                        System.out.println("\u97f3\u6548\u64ad\u653e\u6709\u554f\u984c");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        System.out.println("\u97f3\u6548\u65b9\u6cd5\u6709\u554f\u984c");
                    }
                }
                // The map music is restarted here whether or not the effect played.
                TileMap.playMusic("/sound/", TileMap.mapMusic, -1);
                TileMap.playMusic("/sound/", TileMap.mapMusic, -1);
                break;
            }
            case 13: 
                ((AnimatedSpriteEffect) command).apply();
                break;
            case 14: {
                Command animate = (Command) command;
                // Delegates to the command's own looping animation and continues when it returns.
                animate.loopAnimation();
                break;
            }
            case 15: {
                Command openBox = (Command) command;
                int j2 = 0;
                boolean addOrRemove = openBox.boolMsgFlag;
                int itemId = openBox.intMsgFlag;
                int source = openBox.operation;
                int j3 = openBox.amount;
                // The item amount is a constant for source 0 or a variable's value for source 1;
                // any other source gives 0. boolMsgFlag true adds the items and false removes
                // them.
                switch (source) {
                case 0: 
                    j2 = j3;
                    break;
                case 1: 
                    j2 = GameScreen.instance.mapData.variables[j3];
                    break;
                }
                if (addOrRemove) {
                    RPGMIDlet.instance.inventory.addItem(itemId, j2);
                }
                else {
                    RPGMIDlet.instance.inventory.removeItem(itemId, j2);
                }
                
                break;
            }
            case 16: {
                Command command2 = (Command) command;
                int j2 = 0;
                boolean useV = command2.boolMsgFlag;
                int type2 = command2.intMsgFlag;
                int value2 = command2.operation;
                // Money uses the same pattern: type 0 gives a constant and type 1 a variable's
                // value, while a true flag adds the amount and a false flag spends it.
                switch (type2) {
                case 0: 
                    j2 = value2;
                    break;
                case 1: 
                    j2 = GameScreen.instance.mapData.variables[value2];
                    break;
                }
                if (useV) {
                    RPGMIDlet.instance.inventory.addMoney(j2);
                }
                else {
                    RPGMIDlet.instance.inventory.spendMoney(j2);
                }
                
                break;
            }
            case 17: {
                String imageName = ((Command) command).caption;
                // The screen offsets are added, so command coordinates are relative to the drawn
                // area rather than the raw canvas.
                int j2 = ((Command) command).intMsgFlag + TitleCanvas.offsetX;
                int j3 = ((Command) command).operation + TitleCanvas.offsetY;
                Image pic = null;
                try
                {
                    pic = Image.createImage("/images/" + imageName);
                }
                catch (IOException localIOException5)
                {
                    localIOException5.printStackTrace();
                }
                // Shows an image overlay, centred on its own reference pixel. If the image fails
                // to load, nothing is shown.
                if (pic == null) {
                    break;
                }
                GameScreen.instance.overlay = new Sprite(pic, pic.getWidth(), pic.getHeight());
                ((Layer) GameScreen.instance.overlay).setPosition(j2, j3);
                // The reference pixel is set at the image centre. The MIDP setTransform keeps the
                // reference pixel fixed, so command 30 rotates or mirrors the overlay about its
                // centre.
                GameScreen.instance.overlay.defineReferencePixel(pic.getWidth() / 2, pic.getHeight() / 2);
                GameScreen.instance.drawScene();
                GameScreen.instance.canvas.flushGraphics();
                break;
            }
            case 18: {
                Command animate = (Command) command;
                // Applies the command's animation to the owner's actor, so it needs an owner with
                // a sprite.
                animate.applyTo(owner.sprite);
                break;
            }
            case 19: {
                OptionMenu chop = (OptionMenu) command;
                // The option menu receives this page when it is shown.
                chop.show(this);
                break;
            }
            case 20: 
                // Turns player key input on or off according to the command's flag.
                GameScreen.instance.keysEnabled = ((Command) command).boolMsgFlag;
                break;
            case 21: {
                int vibrateTime = ((Command) command).intMsgFlag;
                // Vibrates for intMsgFlag milliseconds through the MIDlet's Display.
                Display.getDisplay(RPGMIDlet.instance).vibrate(vibrateTime);
                break;
            }
            case 22: {
                Command scroll = (Command) command;
                int phase = scroll.intMsgFlag;
                // Phase 0 plays the opening animation, phase 1 plays the scroll, and other phases
                // do nothing. continue here moves on to the next command, just as break does in
                // the other cases.
                switch (phase) {
                case 0: 
                    try
                    {
                        Image base = Image.createImage("/images/system/openimage.png");
                        Sprite baseSprite = new Sprite(base, base.getWidth(), base.getHeight());
                        Image text = Image.createImage("/images/system/opentext.png");
                        Sprite textSprite = new Sprite(text, text.getWidth(), text.getHeight());
                        Image frame = Image.createImage("/images/system/openframe.png");
                        Sprite frameSprite = new Sprite(frame, frame.getWidth(), frame.getHeight());
                        // The text starts just off the left edge at y 50 and moves right 1 pixel
                        // per step, while the base starts at x 176 and moves left. The loop ends
                        // when the text reaches x 176, the view width, or on FIRE. Steps are 50 ms
                        // apart, so text w pixels wide needs 176 + w steps.
                        textSprite.setPosition(-textSprite.getWidth(), 50);
                        baseSprite.setPosition(176, 0);
                        LayerManager manager = new LayerManager();
                        manager.setViewWindow(0, 0, 176, 200);
                        manager.append(textSprite);
                        manager.append(frameSprite);
                        manager.append(baseSprite);
                        GameScreen.instance.graphics.setColor(0);
                        while (textSprite.getX() < 176)
                        {
                            TitleCanvas.fillScreen(GameScreen.instance.graphics, 16777215);
                            manager.paint(GameScreen.instance.graphics, TitleCanvas.offsetX, TitleCanvas.offsetY);
                            TitleCanvas.clearBottomBar(GameScreen.instance.graphics);
                            GameScreen.instance.canvas.flushGraphics();
                            if (GameScreen.instance.canvas.getKeyStates() == GameCanvas.FIRE_PRESSED) {
                                break;
                            }
                            TitleCanvas.sleep(50);
                            baseSprite.move(-1, 0);
                            textSprite.move(1, 0);
                        }
                    }
                    catch (IOException localIOException20)
                    {
                        System.out.println("圖片載入錯誤");
                    }
                    TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                    continue;
                case 1: 
                    scroll.playScroll();
                    continue;
                default: 
                    continue;
                }
            }
            case 23: {
                Command animate = (Command) command;
                animate.flash();
                break;
            }
            case 24: {
                Command animate = (Command) command;
                animate.fadeIn();
                break;
            }
            case 25: {
                Command animate = (Command) command;
                animate.fadeOut();
                break;
            }
            case 26: {
                Command animate = (Command) command;
                animate.startWeather();
                break;
            }
            case 27: {
                Command animate = (Command) command;
                animate.stopWeather();
                break;
            }
            case 28: 
                // Drops the picture layer manager so it is no longer painted.
                GameScreen.instance.layerManager = null;
                break;
            case 29: 
                // Removes the overlay shown by command 17.
                GameScreen.instance.overlay = null;
                break;
            case 30: {
                int angle = ((Command) command).intMsgFlag;
                if (GameScreen.instance.overlay != null) {
                    GameScreen.instance.overlay.setTransform(angle);
                }
                break;
            }
            case 31: 
                // Removes the current on-screen text.
                GameScreen.instance.currentText = null;
                break;
            case 32: 
                // Stops the animation sprite and resets its frame counter and durations, so a
                // later animation starts from frame 0.
                GameScreen.instance.animSprite = null;
                GameScreen.instance.frameCounter = 0;
                GameScreen.instance.frameDurations = null;
                GameScreen.instance.animating = false;
                break;
            case 33: 
                // Clears the messages kept by Command.
                Command.clearMessages();
                break;
            case 34: {
                boolean flag = ((Command) command).boolMsgFlag;
                int memberId = ((Command) command).intMsgFlag;
                current.Party party = RPGMIDlet.instance.party;
                if (flag) {
                    // at most three members can be in the active party
                    if (party.activeMembers.size() != 3) {
                        // Adds the member whose id matches from party.members, unless that id is
                        // already active. Nothing is added while three members are active.
                        for (int n = 0; n < party.members.size(); n++) {
                            current.Member member = (current.Member) party.members.elementAt(n);
                            if (member.id == memberId && !current.Party.containsId(party.activeMembers, memberId)) {
                                member.setSelected(true);
                                party.activeMembers.addElement(member);
                            }
                        }
                    }
                }
                else {
                    if (party.activeMembers.size() != 0) {
                        // Scans backwards so that removeElementAt does not shift entries not yet
                        // visited; every active entry with that id is removed.
                        for (int n = party.activeMembers.size() - 1; n >= 0; n--) {
                            current.Member member = (current.Member) party.activeMembers.elementAt(n);
                            if (member.id == memberId) {
                                member.setSelected(false);
                                party.activeMembers.removeElementAt(n);
                            }
                        }
                    }
                }
                
                break;
            }
            case 35: {
                Command credits = (Command) command;
                // The credits always scroll. Only when the flag is false does the chapter-end save
                // follow.
                Scene.scrollText(TextResources.getStaffCredits());
                if (!credits.boolMsgFlag)
                {
                    Command.showMessage(null, TextResources.chapterCompleteText());
                    RecordManager window = new RecordManager(GameScreen.instance.canvas, GameScreen.instance.graphics);
                    // If a system store exists, the player is asked whether to overwrite it;
                    // otherwise the game saves straight away below.
                    if (window.hasSystemStore(true))
                    {
                        String[] phrase4 = TextResources.overwriteSavePrompt();
                        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                        int x2 = 30 + TitleCanvas.offsetX;
                        int y2 = 172 + TitleCanvas.offsetY;
                        int y3 = 189 + TitleCanvas.offsetY;
                        int selection = 0;
                        GameScreen.instance.graphics.setColor(0);
                        GameScreen.instance.graphics.fillRect(0, 0, TitleCanvas.screenWidth, TitleCanvas.screenHeight);
                        GameScreen.instance.graphics.drawImage(GameScreen.instance.speakWait, TitleCanvas.offsetX + 162, TitleCanvas.offsetY + 150, 0);
                        GameScreen.instance.graphics.setColor(16777215);
                        for (int resume = 0; resume < phrase4.length; resume++)
                        {
                            GameScreen.instance.graphics.drawString(phrase4[resume], 4 + TitleCanvas.offsetX, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * resume, 0);
                        }
                        GameScreen.instance.canvas.flushGraphics();
                        // Busy-waits without sleeping until any key is pressed.
                        while (GameScreen.instance.canvas.getKeyStates() == 0) {}
                        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                        
                        String yesText = TextResources.yes();
                        String noText = TextResources.no();
                        // selection 1 means yes, at y2 and chosen with UP; 0 means no, at y3 and
                        // chosen with DOWN. It starts at no. Keys are polled every 200 ms and FIRE
                        // confirms the choice.
                        for (;;)
                        {
                            GameScreen.instance.graphics.setColor(0);
                            GameScreen.instance.graphics.fillRect(0, 0, TitleCanvas.screenWidth, TitleCanvas.screenHeight);
                            MessageBox.paintStrip(TitleCanvas.offsetX, TitleCanvas.offsetY + 158);
                            GameScreen.instance.graphics.setColor(16777215);
                            for (int lineY = 0; lineY < phrase4.length; lineY++) {
                            	GameScreen.instance.graphics.drawString(phrase4[lineY], 4 + TitleCanvas.offsetX, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * lineY, 0);
                            }
                            GameScreen.instance.graphics.drawString(yesText, x2, y2, 0);
                            GameScreen.instance.graphics.drawString(noText, x2, y3, 0);
                            if (selection != 0)
                            {
                                ((Layer) GameScreen.instance.cursor).setPosition(8 + TitleCanvas.offsetX, y2);
                                GameScreen.instance.cursor.paint(GameScreen.instance.graphics);
                            }
                            else
                            {
                                ((Layer) GameScreen.instance.cursor).setPosition(8 + TitleCanvas.offsetX, y3);
                                GameScreen.instance.cursor.paint(GameScreen.instance.graphics);
                            }
                            GameScreen.instance.canvas.flushGraphics();
                            switch (GameScreen.instance.canvas.getKeyStates())
                            {
                            case GameCanvas.UP_PRESSED: 
                                selection = 1;
                                break;
                            case GameCanvas.DOWN_PRESSED: 
                                selection = 0;
                                break;
                            case GameCanvas.FIRE_PRESSED: 
                                TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                                if (selection != 0)
                                {
                                    window.createSystemStore(false, true);
                                    Command.showMessage(null, TextResources.saveSavedText());
                                    Command.showMessage(null, TextResources.saveWarningText());
                                    // break commandSwitch leaves the switch and so skips the
                                    // unconditional save that follows the prompt; the loop then
                                    // moves on to the next command.
                                    break commandSwitch;
                                }
                                Command.showMessage(null, TextResources.oldRecordKeptText());
                                Command.showMessage(null, TextResources.saveWarningText());
                                break commandSwitch;
                            default: 
                                break;
                            }
                            TitleCanvas.sleep(200);
                        }
                    }
                    // Reached only when no system store exists, so the save happens without a
                    // question.
                    window.createSystemStore(false, true);
                    Command.showMessage(null, TextResources.saveSavedText());
                    Command.showMessage(null, TextResources.saveWarningText());
                }
                break;
            }
            case 36: 
                // Ends this list at once; the direction restore after the loop still runs.
                break outerloop;
            case 37: {
                ConditionBranch cond = (ConditionBranch) command;
                // The branch receives this page for evaluation.
                cond.evaluate(this);
                break;
            }
            case 39: 
                // Allows or forbids the menu according to the command's flag.
                GameScreen.instance.menuAllowed = ((Command) command).boolMsgFlag;
                break;
            case 40: {
                TitleCanvas.fillScreen(GameScreen.instance.graphics, 0);
                String endText = TextResources.exitGamePrompt();
                // Centres the prompt by assuming every character is fontCharWidth wide.
                int textX = (TitleCanvas.screenWidth - endText.length() * TitleCanvas.fontCharWidth) / 2;
                int textY = TitleCanvas.screenHeight / 2;
                TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
                // The prompt is redrawn every 500 ms until any key is pressed.
                while (GameScreen.instance.canvas.getKeyStates() == 0) {
                    GameScreen.instance.graphics.setColor(16777215);
                    GameScreen.instance.graphics.drawString(endText, textX, textY, 0);
                    GameScreen.instance.canvas.flushGraphics();
                    TitleCanvas.sleep(500);
                }
                GameScreen.instance.quitGame(true);
                // halted is set after quitGame, so every list still running skips the rest of its
                // commands.
                halted = true;
                break outerloop;
            }
            case 41: 
                // suspendMenu also turns off the message box key waits and its skip-ahead.
                GameScreen.instance.suspendMenu = ((Command) command).boolMsgFlag;
                break;
            case 42: 
                // A wipe out immediately followed by a wipe back in.
                Scene.wipeReverse(5);
                Scene.wipe(5);
                break;
            case 44: 
                // Pauses for intMsgFlag milliseconds through TitleCanvas.sleep.
                TitleCanvas.sleep(((Command) command).intMsgFlag);
                break;
            case 45: {
                int eventId = ((Command) command).intMsgFlag;
                // Calls trigger() on whatever TileMap.findEvent returns for this id.
                TileMap.findEvent(eventId).trigger();
                break;
            }
            case 46: {
                String target = ((Command) command).caption;
                // Asks TitleCanvas to open the caption as a link target.
                TitleCanvas.openUrl(target);
                break;
            }
            case 47: 
                ((EventTrigger) command).apply();
                break;
            }
        }
        // restore the direction the actor faced before the commands ran
        if ((owner != null) && (owner.sprite != null) && (k != -1)) {
            // Codes 0, 3, 6 and 9 turn the actor down, up, left and right, and any other code
            // leaves it facing as it is. Because command 1 turns a speaker towards the hero, this
            // undoes that turn once the list has finished.
            switch (k) {
            case 0: 
            	owner.sprite.turnDown();
            	return;
            case 3: 
            	owner.sprite.turnUp();
            	return;
            case 6: 
            	owner.sprite.turnLeft();
            	return;
            case 9: 
            	owner.sprite.turnRight();
            	return;
            }
        }
    }
}
