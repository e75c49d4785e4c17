/*
 * Holds the anchor byte its subclasses share and the static helpers that event scripts call: a
 * scrolling text roll, two full-screen colour wipes drawn from an RGB buffer, and the decoder that
 * turns a serialized command list into a Vector of command objects. The drawing helpers work on
 * GameScreen.instance's graphics and canvas, flushing and sleeping each step, so each call blocks
 * until its effect ends.
 */
package unnamed;

import current.RPGMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    byte anchor;
    static StringBuffer pathBuffer = new StringBuffer();

    public static void scrollText(final String[] lines) {
        // Waits for the triggering key to be let go first, since any key held during the roll ends
        // it at once.
        TitleCanvas.waitKeyRelease(GameScreen.instance.canvas);
        final int fontCharWidth = TitleCanvas.fontCharWidth;
        final int lineHeight = TitleCanvas.lineHeight;
        final int length = lines.length;
        // The text starts 200 pixels down and rises one pixel per frame until the last line is
        // above the top: with 10 lines of height 17 the loop runs from 200 down to -169, which is
        // 370 frames at about 20 ms each.
        int y = 200;
        final int minY = -lineHeight * length;
        while (y > minY) {
            TitleCanvas.fillScreen(GameScreen.instance.graphics, 0);
            GameScreen.instance.graphics.setColor(16777215);
            for (int i = 0; i < length; ++i) {
                GameScreen.instance.graphics.drawString(lines[i], TitleCanvas.offsetX + fontCharWidth, TitleCanvas.offsetY + lineHeight * i + y, 0);
            }
            GameScreen.instance.graphics.setColor(0);
            // Black bars over the top edge and from 15 pixels above the bottom of the 200-pixel
            // area downward mask lines as they enter and leave.
            GameScreen.instance.graphics.fillRect(TitleCanvas.offsetX, 0, 176, TitleCanvas.offsetY + 15);
            GameScreen.instance.graphics.fillRect(TitleCanvas.offsetX, TitleCanvas.offsetY + 200 - 15, 176, TitleCanvas.offsetY + 15 + TitleCanvas.canvasHeight - TitleCanvas.screenHeight);
            TitleCanvas.clearBottomBar(GameScreen.instance.graphics);
            --y;
            GameScreen.instance.canvas.flushGraphics();
            if (GameScreen.instance.canvas.getKeyStates() != 0) {
                break;
            }
            TitleCanvas.sleep(20);
        }
        TileMap.stopMusic(false, 0);
        TitleCanvas.sleep(2000);
    }

    public static void wipe(final int mode) {
        // Each of the five steps redraws the scene and lays the colour buffer over it 5, 4, 3, 2
        // and then 1 times; with alpha processing on, a translucent wipeColor builds up per layer,
        // so the colour thins out until the final clean redraw.
        fillArray(GameScreen.instance.rgbBuffer, GameScreen.instance.wipeColor);
        for (int i = 0; i < 5; ++i) {
            GameScreen.instance.drawScene();
            for (int j = i; j < 5; ++j) {
                drawPixels(GameScreen.instance.graphics, GameScreen.instance.rgbBuffer);
            }
            GameScreen.instance.canvas.flushGraphics();
            TitleCanvas.sleep(33);
        }
        GameScreen.instance.drawScene();
        GameScreen.instance.canvas.flushGraphics();
    }

    public static void wipeReverse(final int mode) {
        fillArray(GameScreen.instance.rgbBuffer, GameScreen.instance.wipeColor);
        // Without redrawing the scene, step i adds i more layers over what is already on screen,
        // 10 in all, so the colour thickens before the screen is cleared to black.
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < i; ++j) {
                drawPixels(GameScreen.instance.graphics, GameScreen.instance.rgbBuffer);
            }
            GameScreen.instance.canvas.flushGraphics();
            TitleCanvas.sleep(33);
        }
        TitleCanvas.fillScreen(GameScreen.instance.graphics, 0);
        GameScreen.instance.canvas.flushGraphics();
    }

    public static void fillArray(final int[] array, final int value) {
        // Only the first element is checked, so an array that starts with the value is taken as
        // already filled; this relies on the array only ever being filled whole.
        if (array[0] != value) {
            for (int i = array.length - 1; i >= 0; --i) {
                array[i] = value;
            }
        }
    }

    public static void drawPixels(final Graphics graphics, final int[] rgbData) {
        // A scan length of 0 makes every row read the same first screenWidth entries, so only that
        // many need the colour for the fill to cover the screen.
        graphics.drawRGB(rgbData, 0, 0, 0, 0, TitleCanvas.screenWidth, TitleCanvas.screenHeight, true);
    }

    /**
     * Reads a command list: a short count, negative for a null list, then per command its type
     * byte and that type's payload. Nested lists (battle outcomes, choices, branches) use the same
     * layout.
     */
    static Vector readCommands(final DataInputStream in) throws IOException {
        int count = in.readShort();
        if (count < 0) {
            return null;
        }
        final Vector commands = new Vector();
        for (; count > 0; --count) {
            final byte type = in.readByte();
            switch (type) {
            case 0:
                commands.addElement(new MapTransfer(in));
                break;
            case 1:
                commands.addElement(new MessageBox(in));
                break;
            case 2: {
                final int[] ids = new int[in.readByte()];
                for (int i = 0; i < ids.length; ++i) {
                    ids[i] = in.readInt();
                }
                // Java evaluates arguments left to right, so the three nested lists are read from
                // the stream in constructor order; reordering the calls would misread the stream.
                commands.addElement(new RecordList(ids, readCommands(in), readCommands(in), readCommands(in)));
                break;
            }
            case 3: {
                // Goods are item or equipment ids, each behind a flag that is true for equipment.
                final Vector goods = new Vector();
                for (int i = in.readByte(); i > 0; --i) {
                    goods.addElement(in.readBoolean() ? (Object) RPGMIDlet.instance.layerSetup.getEquipment(in.readInt()) : RPGMIDlet.instance.layerSetup.getItem(in.readInt()));
                }
                commands.addElement(new Shop(goods, in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readInt(), in.readInt()));
                break;
            }
            case 9:
                commands.addElement(new Move(in));
                break;
            case 11:
                commands.addElement(new Wait(in));
                break;
            case 13:
                commands.addElement(new AnimatedSpriteEffect(in));
                break;
            case 19: {
                final int alignment = in.readInt();
                final String[] labels = { in.readUTF(), in.readUTF(), in.readUTF() };
                final int[] requiredSwitches = { in.readInt(), in.readInt(), in.readInt() };
                final int unused = in.readInt();
                final int cancelIndex = in.readInt();
                commands.addElement(new OptionMenu(alignment, readCommands(in), readCommands(in), readCommands(in), labels, requiredSwitches, unused, cancelIndex));
                break;
            }
            case 37: {
                final byte kind = in.readByte();
                // kind is a signed byte, so any value up to 4, negatives included, reads an id and
                // an amount; 6 reads two strings, and any other kind reads one int. Both branch
                // lists follow the operands.
                if (kind <= 4) {
                    final int id = in.readInt();
                    final int amount = in.readInt();
                    commands.addElement(new ConditionBranch(readCommands(in), readCommands(in), id, amount, kind));
                } else if (kind == 6) {
                    final String first = in.readUTF();
                    final String second = in.readUTF();
                    commands.addElement(new ConditionBranch(readCommands(in), readCommands(in), first, second, kind));
                } else {
                    final int value = in.readInt();
                    commands.addElement(new ConditionBranch(readCommands(in), readCommands(in), value, kind));
                }
                break;
            }
            case 47:
                commands.addElement(new EventTrigger(in.readInt(), in.readInt()));
                break;
            default:
                commands.addElement(new Command(type, in));
                break;
            }
        }
        return commands;
    }
}
