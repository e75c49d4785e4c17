package unnamed;

/**
 * The player's actor. Arrow keys, or the queued steps of a move route, walk him a tile at a time;
 * the camera follows him.
 */
public final class Hero extends Actor {
    boolean queuedUp, queuedDown, queuedLeft, queuedRight;
    boolean interactUp, interactDown, interactLeft, interactRight;
    Trigger pendingTrigger;
    /** True for one frame when a step ends on a tile or FIRE is pressed. */
    boolean moved;
    byte initialDirection;

    Hero(TileMap map, String imageName) {
        super(map);
        this.imageName = imageName;
        loadSprite(imageName, 3, 4);
        map.addActor(this);
    }

    void moveUp() {
        // The third argument is the facing given to walk: 3 up, 0 down, 6 left, 9 right. settle
        // shows frame direction + 1.
        step(0, -1, 3);
    }

    void moveDown() {
        step(0, 1, 0);
    }

    void moveLeft() {
        step(-1, 0, 6);
    }

    void moveRight() {
        step(1, 0, 9);
    }

    /**
     * The camera is recentred after every call, even when walk reports no move, so it keeps up
     * with a step still in progress.
     */
    private void step(int x, int y, int d) {
        moved = walk(x, y, d);
        GameScreen.instance.centerCamera();
    }

    /** A queued step is over once the hero stands on a tile again, or could not move. */
    void endMove() {
        // While moving is above 0, the flags stay set, so Move.walk keeps calling the same move
        // method until the tile is reached.
        if (moving == 0) {
            queuedUp = queuedDown = queuedLeft = queuedRight = false;
        }
    }

    /** With no key held, a step in progress still finishes. */
    void stand() {
        if (moving > 0) {
            // A zero offset only carries the current step on in the same facing.
            step(0, 0, direction);
        }
    }

    /** Puts a step in progress on its tile before a script runs; moved is kept. */
    void settle() {
        moving = 0;
        moveTo(tileX, tileY);
        updateFrame(direction + 1);
    }

    /** Forgets the old map's walking state after a transfer. */
    void refresh() {
        moving = 0;
        moved = false;
        queuedUp = queuedDown = queuedLeft = queuedRight = false;
        interactUp = interactDown = interactLeft = interactRight = false;
        pendingTrigger = null;
    }
}
