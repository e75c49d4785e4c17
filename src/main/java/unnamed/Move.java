package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Command 9: a route for the hero (target -1) or for the event with the target id. Steps 0-3 walk
 * a tile up, down, left or right, 4-7 turn that way, 9 puts the actor on a tile, 10 waits, 15 sets
 * the walking speed and 16 the frame.
 */
final class Move extends Scene {
    private final int target;
    private final Instruction[] route;

    Move(final DataInputStream in) throws IOException {
        anchor = 9;
        target = in.readInt();
        route = new Instruction[in.readShort()];
        for (int i = 0; i < route.length; ++i) {
            route[i] = new Instruction(in);
        }
    }

    void run() {
        final GameScreen screen = GameScreen.instance;
        Actor actor = screen.player;
        final Vector triggers = screen.tileMap.triggers;
        // Target -1 skips the search. When no trigger has the id, the route runs on the hero; when
        // several match, the last one wins.
        for (int i = 0; target != -1 && i < triggers.size(); ++i) {
            if (((Trigger) triggers.elementAt(i)).id == target) {
                actor = ((Trigger) triggers.elementAt(i)).sprite;
            }
        }
        for (int i = 0; i < route.length; ++i) {
            final Instruction step = route[i];
            // Step types not listed do nothing but still get the redraw below.
            switch (step.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                walk(actor, step.type);
                break;
            case 4:
                actor.turnUp();
                break;
            case 5:
                actor.turnDown();
                break;
            case 6:
                actor.turnLeft();
                break;
            case 7:
                actor.turnRight();
                break;
            case 9:
                actor.init(step.firstArg, step.secondArg);
                // The camera is recentred even when the actor is an event.
                screen.centerCamera();
                break;
            case 10:
                Wait.hold(step.intArg);
                break;
            case 15:
                actor.steps = step.firstArg;
                break;
            case 16:
                actor.updateFrame(step.firstArg);
                break;
            }
            screen.redraw();
        }
    }

    /**
     * The hero's step is queued and carried out as the play loop does it; an event's actor walks
     * the same way, one redraw per frame, until it stands on a tile again.
     */
    private static void walk(final Actor actor, final int code) {
        final GameScreen screen = GameScreen.instance;
        if (actor == screen.player) {
            final Hero hero = screen.player;
            // Exactly one flag is set, and the loop runs until endMove clears them when the hero
            // stands on a tile.
            hero.queuedUp = code == 0;
            hero.queuedDown = code == 1;
            hero.queuedLeft = code == 2;
            hero.queuedRight = code == 3;
            while (hero.queuedUp || hero.queuedDown || hero.queuedLeft || hero.queuedRight) {
                if (hero.queuedUp) {
                    hero.moveUp();
                } else if (hero.queuedDown) {
                    hero.moveDown();
                } else if (hero.queuedLeft) {
                    hero.moveLeft();
                } else {
                    hero.moveRight();
                }
                hero.endMove();
                screen.redraw();
                // 33 ms per frame, the same frame length MessageBox.pause keeps.
                TitleCanvas.sleep(33);
            }
            return;
        }
        // Rows are dx, dy and facing, the same as the hero's move methods, indexed by code 0 to 3.
        final int[][] directions = { { 0, -1, 3 }, { 0, 1, 0 }, { -1, 0, 6 }, { 1, 0, 9 } };
        // The loop stops when walk returns true or when the actor is not moving, so a blocked
        // actor does not hang the route.
        while (!actor.walk(directions[code][0], directions[code][1], directions[code][2]) && actor.moving > 0) {
            screen.redraw();
            TitleCanvas.sleep(33);
        }
    }
}
