package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * A script command with no class of its own. Every one carries the same seven fields, read in this
 * order; each command type uses the ones it needs.
 */
final class Command extends Scene {
    int intMsgFlag;
    boolean boolMsgFlag;
    String caption;
    int operation;
    int amount;
    int operand;
    int maxAmount;

    Command(final byte type, final DataInputStream in) throws IOException {
        // The command type is kept in anchor.
        anchor = type;
        // All seven fields are read whatever the type, so every command record must carry all
        // seven, in this order.
        intMsgFlag = in.readInt();
        boolMsgFlag = in.readBoolean();
        caption = in.readUTF();
        operation = in.readInt();
        amount = in.readInt();
        operand = in.readInt();
        maxAmount = in.readInt();
    }

    /**
     * Command 14: plays the intMsgFlag frames of the picture caption at (operation, amount),
     * operand times over, and leaves it on the map until command 28 removes it.
     */
    void loopAnimation() {
        final GameScreen screen = GameScreen.instance;
        final Image image = screen.loadCachedImage("/images/" + caption);
        // intMsgFlag is the frame count; a 0 would divide by zero.
        final Sprite sprite = new Sprite(image, image.getWidth() / intMsgFlag, image.getHeight());
        sprite.setPosition(operation, amount);
        // A new LayerManager replaces any picture shown before; commands 28 and 33 clear this
        // field.
        screen.layerManager = new LayerManager();
        screen.layerManager.append(sprite);
        screen.layerX = TitleCanvas.offsetX;
        screen.layerY = TitleCanvas.offsetY;
        // operand passes of intMsgFlag frames at 100 ms each, so 4 frames twice takes 0.8 s. The
        // caller is blocked for the whole run.
        for (int i = 0; i < operand * intMsgFlag; ++i) {
            sprite.setFrame(i % intMsgFlag);
            screen.redraw();
            TitleCanvas.sleep(100);
        }
    }

    /** Command 18: the event's actor takes the sheet caption and the frame intMsgFlag. */
    void applyTo(final Actor actor) {
        actor.loadSprite(caption, 3, 4);
        actor.updateFrame(intMsgFlag);
    }

    /** Command 22, phase 1: scrolls the lines of caption up the screen. */
    void playScroll() {
        final Vector lines = new Vector();
        int start = 0;
        // Two newlines in a row give an empty line, and a trailing newline gives an empty last
        // line.
        for (int end; (end = caption.indexOf('\n', start)) >= 0; start = end + 1) {
            lines.addElement(caption.substring(start, end));
        }
        // The text after the last newline, or all of the caption when it has none.
        lines.addElement(caption.substring(start));
        final String[] text = new String[lines.size()];
        lines.copyInto(text);
        Scene.scrollText(text);
    }

    /** Command 23: a few frames of translucent white over the map. */
    void flash() {
        final GameScreen screen = GameScreen.instance;
        // An alpha of 0x80 makes the white half translucent.
        Scene.fillArray(screen.rgbBuffer, 0x80FFFFFF);
        // Three frames 66 ms apart, about 0.2 s; the redraw after them removes the flash.
        for (int i = 0; i < 3; ++i) {
            screen.drawScene();
            Scene.drawPixels(screen.graphics, screen.rgbBuffer);
            screen.canvas.flushGraphics();
            TitleCanvas.sleep(66);
        }
        screen.redraw();
    }

    void fadeIn() {
        Scene.wipe(5);
    }

    void fadeOut() {
        Scene.wipeReverse(5);
    }

    /**
     * Command 26: weather intMsgFlag (1 snow, 2 leaves, 3 leaves with flashes) of amount particles
     * from the 3-frame sheet caption, falling at operation with the wind operand.
     */
    void startWeather() {
        final GameScreen screen = GameScreen.instance;
        final Image image = screen.loadCachedImage("/images/" + caption);
        final Sprite sprite = new Sprite(image, image.getWidth() / 3, image.getHeight());
        // One sheet serves both snow and leaves.
        screen.snowSprite = sprite;
        screen.leafSprite = sprite;
        screen.particleCount = amount;
        screen.fallSpeed = operation;
        screen.particleX = new int[amount];
        screen.particleY = new int[amount];
        screen.particleSpeed = new int[amount];
        screen.particleAngle = new float[amount];
        screen.particleFrame = new int[amount];
        for (int i = 0; i < amount; ++i) {
            // The absolute value of the remainder keeps each start inside the map's width or
            // height, shifted by the screen origin.
            screen.particleX[i] = Math.abs(LayoutConstants.random.nextInt() % screen.tileMap.width) + TitleCanvas.offsetX;
            screen.particleY[i] = Math.abs(LayoutConstants.random.nextInt() % screen.tileMap.height) + TitleCanvas.offsetY;
            // Each snowflake gets its own speed of 1 to 3; for leaves every particle uses
            // operation.
            screen.particleSpeed[i] = intMsgFlag == 1 ? Math.abs(LayoutConstants.random.nextInt() % 3) + 1 : operation;
            // A snow angle falls between -19 and 19; leaves all share the wind operand.
            screen.particleAngle[i] = intMsgFlag == 1 ? LayoutConstants.random.nextInt() % 20 : operand;
            screen.particleFrame[i] = Math.abs(LayoutConstants.random.nextInt() % 3);
        }
        screen.weather = intMsgFlag;
    }

    /** Command 27: the weather stops and its sprites and particles are let go. */
    void stopWeather() {
        final GameScreen screen = GameScreen.instance;
        // Weather is set to 0 before the arrays become null.
        screen.weather = 0;
        screen.snowSprite = null;
        screen.leafSprite = null;
        screen.particleFrame = null;
        screen.particleSpeed = null;
        screen.particleAngle = null;
        screen.particleX = null;
        screen.particleY = null;
    }

    /** Command 33: removes at once what commands 28, 29, 31 and 32 remove. */
    static void clearMessages() {
        final GameScreen screen = GameScreen.instance;
        screen.layerManager = null;
        screen.overlay = null;
        screen.currentText = null;
        screen.animSprite = null;
        screen.frameCounter = 0;
        screen.frameDurations = null;
        screen.animating = false;
    }

    /** White lines on black with the wait mark, shown until a key is pressed. */
    static void showMessage(final Object unused, final String[] lines) {
        final GameScreen screen = GameScreen.instance;
        // Waits out the key that led here, so that press does not dismiss the message at once.
        TitleCanvas.waitKeyRelease(screen.canvas);
        TitleCanvas.fillScreen(screen.graphics, 0);
        screen.graphics.drawImage(screen.speakWait, TitleCanvas.offsetX + 162, TitleCanvas.offsetY + 150, 0);
        screen.graphics.setColor(16777215);
        for (int i = 0; i < lines.length; ++i) {
            screen.graphics.drawString(lines[i], 4 + TitleCanvas.offsetX, TitleCanvas.offsetY + 30 + TitleCanvas.lineHeight * i, 0);
        }
        screen.canvas.flushGraphics();
        // Polls every 33 ms for any key, then waits for its release so the same press is not seen
        // again.
        while (screen.canvas.getKeyStates() == 0) {
            TitleCanvas.sleep(33);
        }
        TitleCanvas.waitKeyRelease(screen.canvas);
    }
}
