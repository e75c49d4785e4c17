package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite on the map, cut from a sheet of 3 columns by 4 rows. A frame index f is a facing and a
 * pattern: direction f - f % 3 (0 down, 3 up, 6 left, 9 right) and column f % 3, 1 standing. The
 * actor stands on a 16-pixel tile with its bottom 16 pixels on it.
 */
public class Actor extends Sprite implements LayoutConstants {
    static Image blankImage;
    TileMap map;
    byte layerMode;
    byte tileX, tileY;
    byte direction;
    /** Pixels moved per frame while walking; must divide 16. */
    byte steps = 4;
    /** Pixels left of the step in progress, 0 when standing on a tile. */
    int moving;
    String imageName;
    Vector entries;
    boolean hidden, locked, solid, through, erase, animate, flip;
    byte rowCount, layer;
    private Image sheet = blankImage;
    private int pattern = 1;
    private int stepX, stepY;

    Actor(TileMap map) {
        // Each frame is a third of the blank sheet's width and a quarter of its height, so
        // blankImage must be set before any Actor is built.
        super(blankImage, blankImage.getWidth() / 3, blankImage.getHeight() / 4);
        this.map = map;
        layerMode = map.layerMode;
    }

    final void init(byte x, byte y) {
        tileX = x;
        tileY = y;
        moveTo(x, y);
    }

    /** Places the actor on tile (x, y) of the map. */
    final void moveTo(int x, int y) {
        // The frame is centred across the tile, with its bottom 16 pixels on it. A 24x32 frame on
        // tile (2, 3) sits at (28, 32).
        setPosition(x * 16 - (getWidth() - 16) / 2, y * 16 - (getHeight() - 16));
    }

    /** An empty name, or an image that does not load, gives the blank sheet. */
    final void loadSprite(String name, int columns, int rows) {
        Image image = name.equals("") ? null : GameScreen.instance.loadCachedImage("/images/" + name);
        sheet = image == null ? blankImage : image;
        setImage(sheet, sheet.getWidth() / columns, sheet.getHeight() / rows);
        // Placed again because the frame size, and with it the offset from the tile, may have
        // changed.
        moveTo(tileX, tileY);
    }

    final void setupFrames(int columns) {
        setImage(sheet, sheet.getWidth() / columns, sheet.getHeight() / 4);
        moveTo(tileX, tileY);
    }

    final void updateFrame(int frame) {
        // Frame 7 gives direction 6 (left) and pattern 1 (standing).
        direction = (byte) (frame - frame % 3);
        pattern = frame % 3;
        setFrame(frame);
    }

    final void turnDown() {
        // Keeps the current pattern; only the facing row changes.
        updateFrame(pattern);
    }

    final void turnUp() {
        updateFrame(3 + pattern);
    }

    final void turnLeft() {
        updateFrame(6 + pattern);
    }

    final void turnRight() {
        updateFrame(9 + pattern);
    }

    /** Runs on every trigger pass while a page is active; a page's look needs nothing more. */
    void initialize() {
    }

    /**
     * Walks one tile by (x, y) facing frame row d, moving steps pixels per call. A blocked tile
     * or the map's edge only turns the actor. A step in progress goes on in its own direction.
     * Returns true on the call that ends a step.
     */
    final boolean walk(int x, int y, int d) {
        if (moving == 0) {
            updateFrame(d + pattern);
            int toX = tileX + x;
            int toY = tileY + y;
            // Bounds in tiles come from the map's pixel size. The blocked grid is indexed row
            // first.
            if (toX < 0 || toY < 0 || toX >= map.width / 16 || toY >= map.height / 16 || map.blocked[toY][toX] != 0) {
                return false;
            }
            // The tile changes when the step starts, so tileX and tileY name the destination while
            // the actor moves.
            tileX = (byte) toX;
            tileY = (byte) toY;
            stepX = x;
            stepY = y;
            moving = 16;
        }
        move(stepX * steps, stepY * steps);
        moving -= steps;
        if (moving > 0) {
            // The pattern is 0 or 2 by the parity of the destination tile, so the legs alternate
            // from tile to tile.
            updateFrame(direction + (tileX + tileY) % 2 * 2);
            return false;
        }
        moving = 0;
        // Snaps to the tile, which undoes any overshoot from the last partial move.
        moveTo(tileX, tileY);
        updateFrame(direction + 1);
        return true;
    }
}
