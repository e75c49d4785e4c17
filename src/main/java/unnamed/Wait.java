package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Command 11: waits the given milliseconds while the map goes on animating.
 */
final class Wait extends Scene {
    private final int millis;

    Wait(final DataInputStream in) throws IOException {
        // anchor holds the command type; ResourceGenerator writes byte 11 and then the int read
        // below.
        anchor = 11;
        millis = in.readInt();
    }

    void run() {
        hold(millis);
    }

    /** Redraws the map every 33 ms until millis have passed. */
    static void hold(final int millis) {
        // A millis of 0 or less redraws nothing. Otherwise each pass is 33 ms plus a redraw, so
        // 600 ms gives about 18 redraws at most.
        for (final long end = Gate.now() + millis; Gate.now() < end;) {
            GameScreen.instance.redraw();
            TitleCanvas.sleep(33);
        }
    }
}
