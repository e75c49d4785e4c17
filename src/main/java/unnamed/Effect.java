package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A one-pass jolt of the screen: drawing shifts the drawing origin sideways by the effect id in
 * pixels, and the effect is then done.
 */
final class Effect {
    private final int offset;
    private boolean done;

    Effect(final int offset) {
        this.offset = offset;
    }

    void draw(final Graphics g) {
        // Subtracting the current translation makes the origin x equal to offset absolutely,
        // whatever translation came before.
        g.translate(offset - g.getTranslateX(), 0);
        done = true;
    }

    boolean isDone() {
        return done;
    }
}
