import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files, placeholder art and silent music under src/main/resources. Run by
 * hand from the project root after changing it, and commit what it writes:
 *
 *   mvn -q test-compile && java -cp target/test-classes ResourceGenerator
 */
public class ResourceGenerator {
    private static final File ROOT = new File("src/main/resources");

    /**
     * Each step writes only its own files, so their order changes nothing in what is written.
     */
    public static void main(String[] args) throws IOException {
        settings();
        title();
        mapArt();
        map0();
        map2();
        map3();
        map4();
        heroes();
        things();
        demoArt();
        shopArt();
        menuArt();
        battleArt();
    }

    /** The system menu's scroll arrows, two 15 x 12 frames; its background is the shop's. */
    private static void menuArt() throws IOException {
        png("images/system/info_updown.png", 30, 12, 0xFFFFFFFF);
    }

    /** What the demos of map 2 show and play. */
    private static void demoArt() throws IOException {
        png("images/face/elder.png", 40, 40, 0xFFE08040);
        png("images/pic/ring.png", 2 * 32, 32, 0xFFFF80FF);
        png("images/pic/sign.png", 40, 20, 0xFF40FF40);
        for (String effect : new String[] { "01001", "01002", "01003", "01004", "01005", "01006", "01014" }) {
            png("images/effect" + effect + ".png", 5 * 32, 32, 0xFFFFFF80);
        }
        png("images/system/openimage.png", 176, 200, 0xFF603010);
        png("images/system/opentext.png", 120, 24, 0xFFFFF0C0);
        png("images/system/openframe.png", 176, 24, 0xFF000060);
        png("images/system/snow.png", 3 * 8, 8, 0xFFF0F0FF);
        midi("sound/town.mid");
        midi("sound/field.mid");
        midi("sound/ding.mid");
    }

    /** Screen 176 x 200, soft keys as they come, battles on, the medium font. */
    private static void settings() throws IOException {
        DataOutputStream out = data("text/set");
        out.writeInt(176);
        out.writeInt(200);
        out.writeByte(0);
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeUTF("");
        out.writeUTF("");
        out.close();
    }

    private static void title() throws IOException {
        // Strip widths are written as frames × frame width (19 × 64 here), so the reader's cut
        // yields that many frames.
        png("images/system/e7play.png", 19 * 64, 32, 0xFF3050A0);
        png("images/system/title_background.png", 176, 200, 0xFF204060);
        png("images/system/title_select.png", 64, 62, 0xFF806020);
        png("images/system/title_text.png", 5 * 56, 12, 0xFFE0E0E0);
        png("images/system/title_cursor.png", 8, 12, 0xFFFF4040);
        png("images/system/title_pushanykey.png", 100, 12, 0xFFFFFFFF);
        png("images/system/title_gold.png", 5 * 16, 16, 0xFFFFD700);
        midi("sound/system/logo.mid");
        midi("sound/system/title.mid");
        midi("sound/system/over.mid");
    }

    /**
     * TiledLayer tiles count from 1, and 0 is the empty cell. So GRASS is the first 16-pixel
     * column of tiles.png, and the order matches the colours below.
     */
    private static final int GRASS = 1, WALL = 2, WATER = 3, WATER2 = 4, DOOR = 5, FLOOR = 6;

    /** Sheets are 3 x 4 frames of 32 x 32; the tileset has one 16-pixel tile per colour. */
    private static void mapArt() throws IOException {
        // ARGB 0 makes the whole sheet transparent.
        png("images/system/manempty.png", 96, 128, 0);
        png("images/system/speak_wait.png", 8, 8, 0xFFFFFFFF);
        png("images/system/speak_frame.png", 42, 60, 0xFF102080);
        png("images/man/npc.png", 96, 128, 0xFFC03030);
        int[] tiles = { 0xFF30A030, 0xFF707070, 0xFF3060E0, 0xFF5080F0, 0xFF805020, 0xFFC0B080 };
        BufferedImage image = new BufferedImage(16 * tiles.length, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < 16; y++) {
                // x / 16 picks one colour per 16-pixel column, so six colours give a 96 x 16
                // image.
                image.setRGB(x, y, tiles[x / 16]);
            }
        }
        ImageIO.write(image, "png", file("images/map/tiles.png"));
    }

    /**
     * The first map, 20 x 20 tiles, larger than the screen: grass inside a wall, a pond of
     * animated water, a pillar right of the start tile (8, 8), a villager at (7, 7), a door at
     * (8, 12) to map 2, and event 0, which runs once on arrival and then turns itself off with its
     * self-switch A (it counts its runs in variable 0).
     */
    private static void map0() throws IOException {
        Map map = new Map(20, 20, GRASS);
        map.border(WALL);
        for (int y = 3; y <= 4; y++) {
            for (int x = 3; x <= 4; x++) {
                // Cell -1 is the one animation passed to map.write below; the pond also blocks.
                map.set(x, y, -1, 1);
            }
        }
        map.set(9, 8, WALL, 1);
        map.set(7, 7, GRASS, 1);
        map.set(8, 12, DOOR, 0);
        // Four tiles that alternate, WATER and WATER2, and a delay of 8 redraws: the five shorts
        // TileMap.readLayer reads.
        DataOutputStream out = map.write("text/0", 1, new int[][] { { WATER, WATER2, WATER, WATER2, 8 } });
        // This must equal the number of trigger() calls that follow: events 0, 1 and 2.
        out.writeShort(3);
        trigger(out, 0, 1, 1, 2);
        page(out, 3, -1, -1, -1, 0, -1, null, 0);
        // A hand-written count must match the commands written right after it; unlike list(),
        // nothing counts them.
        commands(out, 2);
        command(out, 7, 0, false, "", 1, 0, 1, 0);
        command(out, 8, 0, true, "", 0, 0, 0, 0);
        page(out, 0, -1, -1, -1, 0, 0, null, 0);
        commands(out, 0);
        trigger(out, 1, 7, 7, 1);
        page(out, 2, -1, -1, -1, 0, -1, "man/npc.png", 1);
        commands(out, 1);
        message(out, "Welcome to the village.");
        trigger(out, 2, 8, 12, 1);
        page(out, 4, -1, -1, -1, 0, -1, null, 0);
        commands(out, 1);
        transfer(out, 2, 5, 10, 1, true);
        out.close();
    }

    /**
     * The second map, 11 x 13 tiles of floor: a door at (5, 12) back to map 0, one at (1, 6) to
     * the shop (map 3) and one at (9, 6) to the field (map 4).
     */
    private static void map2() throws IOException {
        Map map = new Map(11, 13, FLOOR);
        map.border(WALL);
        map.set(5, 12, DOOR, 0);
        map.set(1, 6, DOOR, 0);
        map.set(9, 6, DOOR, 0);
        int[][] guides = { { 3, 2 }, { 5, 2 }, { 7, 2 }, { 3, 4 }, { 7, 4 }, { 5, 4 } };
        for (int[] guide : guides) {
            map.set(guide[0], guide[1], FLOOR, 1);
        }
        DataOutputStream out = map.write("text/2", 1, new int[0][]);
        // 3 doors, 28 events from demos() (events 3 to 26, event 27 and events 36 to 38), event 29
        // and 6 guides: 38 triggers.
        out.writeShort(3 + 28 + 1 + guides.length);
        // Each door lands beside the one it leads from: map 0's door is at (8, 12), so the hero
        // arrives at (8, 11) facing up.
        door(out, 0, 5, 12, 0, 8, 11, 0);
        door(out, 1, 1, 6, 3, 5, 10, 0);
        door(out, 2, 9, 6, 4, 5, 10, 0);
        demos(out);
        // A villager with no commands; demo 7 moves it along a route.
        trigger(out, 29, 6, 8, 1);
        page(out, 0, -1, -1, -1, 0, -1, "man/npc.png", 1);
        commands(out, 0);
        // Each guide turns on the switches of some demos, which then run in event order.
        int[][] shows = { { 12, 11, 15 }, { 16, 17, 19, 21, 27 }, { 13, 18, 32, 33, 34 }, { 14, 23, 22, 26, 24 }, { 10, 25, 28, 30, 31, 20 }, { 35, 36, 37 } };
        for (int i = 0; i < guides.length; i++) {
            final int[] show = shows[i];
            trigger(out, 30 + i, guides[i][0], guides[i][1], 1);
            page(out, 2, -1, -1, -1, 0, -1, "man/npc.png", 1);
            list(out, o -> {
                for (int switchId : show) {
                    set(o, switchId, true);
                }
            });
        }
        out.close();
    }

    /** Set by every demo when it is over. */
    private static final int DONE = 125;

    /**
     * Events 3 to 26 of map 2 show every script command (27 is the event that 26 calls; 36 to 38
     * save, end the chapter and go back to the title, after the guides 30 to 35). Each is
     * an invisible autorun page that runs while its switch is on: it turns the switch off, runs
     * its commands and turns DONE on. The guides of map 2 turn the switches on; so do the tests.
     */
    private static void demos(DataOutputStream out) throws IOException {
        demo(out, 3, 13, o -> {
            set(o, 40, true);
            command(o, 7, 1, false, "", 0, 0, 7, 0);
            command(o, 7, 1, false, "", 1, 1, 1, 0);
            command(o, 7, 2, false, "", 0, 2, 3, 5);
            command(o, 7, 3, false, "", 0, 0, 20, 0);
            command(o, 7, 3, false, "", 2, 0, 5, 0);
            command(o, 7, 3, false, "", 3, 0, 2, 0);
            command(o, 7, 3, false, "", 4, 0, 4, 0);
            command(o, 7, 3, false, "", 5, 0, 4, 0);
            // Self-switch bits 0 to 3 go on, then bit 1 goes off again.
            for (int bit = 0; bit < 4; bit++) {
                command(o, 8, bit, true, "", 0, 0, 0, 0);
            }
            command(o, 8, 1, false, "", 0, 0, 0, 0);
        });
        demo(out, 4, 10, o -> {
            command(o, 4, 0, false, "town.mid", 0, 0, 0, 0);
            transfer(o, 0, 8, 9, 1, true, true);
        });
        demo(out, 5, 11, o -> {
            // Commands written by hand must bump written themselves, or the count of the enclosing
            // list comes out short.
            written++;
            o.writeByte(1);
            o.writeByte(2);
            o.writeInt(0xFFFFFF);
            o.writeInt(0);
            o.writeInt(20);
            o.writeInt(0xFFFF40);
            o.writeInt(20);
            o.writeInt(200);
            o.writeUTF("Long ago the village stood by the sea. Then one spring the water drew back, and the people followed it down to the new shore.");
            o.writeInt(2);
            o.writeBoolean(true);
            o.writeInt(80);
            o.writeInt(1);
            o.writeBoolean(true);
            o.writeUTF("Elder");
            o.writeInt(0xFFFFFF);
            o.writeInt(0);
            o.writeInt(0);
            o.writeBoolean(false);
            o.writeUTF("face/elder.png");
            o.writeBoolean(false);
        });
        demo(out, 6, 12, o -> {
            command(o, 4, 0, false, "field.mid", 0, 0, 0, 0);
            command(o, 12, 1, false, "ding.mid", 0, 0, 0, 0);
            command(o, 5, 0, false, "", 0, 0, 0, 0);
        });
        demo(out, 7, 14, o -> {
            // Steps 9 with (5, 9), 2, 0, 7, 15 with 8, and 3 make a route of six steps.
            move(o, -1, 9, 5, 9, 2, 0, 7, 15, 8, 3);
            move(o, 29, 3, 5);
        });
        demo(out, 8, 15, o -> {
            written++;
            o.writeByte(11);
            // Command 11 is Wait, which reads this int as milliseconds.
            o.writeInt(600);
        });
        demo(out, 9, 16, o -> {
            written++;
            o.writeByte(13);
            o.writeInt(1);
            o.writeInt(-1);
            o.writeBoolean(false);
            o.writeBoolean(true);
            o.writeInt(0);
        });
        demo(out, 10, 17, o -> command(o, 14, 2, false, "pic/ring.png", 40, 40, 2, 0));
        demo(out, 11, 18, o -> {
            command(o, 15, 1, true, "", 0, 3, 0, 0);
            command(o, 7, 5, false, "", 0, 0, 2, 0);
            command(o, 15, 2, true, "", 1, 5, 0, 0);
            command(o, 15, 1, false, "", 0, 1, 0, 0);
            command(o, 16, 0, true, "", 100, 0, 0, 0);
            command(o, 16, 0, false, "", 30, 0, 0, 0);
        });
        demo(out, 12, 19, o -> {
            command(o, 17, 20, false, "pic/sign.png", 30, 0, 0, 0);
            command(o, 30, 5, false, "", 0, 0, 0, 0);
        });
        demo(out, 13, 20, o -> command(o, 29, 0, false, "", 0, 0, 0, 0));
        demo(out, 14, 21, o -> command(o, 18, 10, false, "man/npc.png", 0, 0, 0, 0));
        demo(out, 15, 22, o -> {
            written++;
            o.writeByte(19);
            o.writeInt(2);
            o.writeUTF("Red");
            o.writeUTF("Green");
            o.writeUTF("Blue");
            o.writeInt(0);
            o.writeInt(51);
            o.writeInt(0);
            o.writeInt(0);
            o.writeInt(-1);
            // Three choices, each with its own branch; the second branch is written as a null
            // list.
            list(o, b -> command(b, 7, 5, false, "", 0, 0, 1, 0));
            list(o, null);
            list(o, b -> command(b, 7, 5, false, "", 0, 0, 3, 0));
        });
        demo(out, 16, 23, o -> {
            command(o, 20, 0, false, "", 0, 0, 0, 0);
            command(o, 39, 0, false, "", 0, 0, 0, 0);
            command(o, 41, 0, true, "", 0, 0, 0, 0);
        });
        demo(out, 17, 24, o -> {
            command(o, 20, 0, true, "", 0, 0, 0, 0);
            command(o, 39, 0, true, "", 0, 0, 0, 0);
            command(o, 41, 0, false, "", 0, 0, 0, 0);
        });
        demo(out, 18, 25, o -> {
            command(o, 21, 200, false, "", 0, 0, 0, 0);
            command(o, 44, 300, false, "", 0, 0, 0, 0);
            set(o, 41, true);
            command(o, 36, 0, false, "", 0, 0, 0, 0);
            set(o, 42, true);
        });
        demo(out, 19, 26, o -> {
            command(o, 22, 0, false, "", 0, 0, 0, 0);
            command(o, 22, 1, false, "The end\nof the demo", 0, 0, 0, 0);
        });
        demo(out, 20, 27, o -> {
            command(o, 23, 0, false, "", 0, 0, 0, 0);
            command(o, 25, 0, false, "", 0, 0, 0, 0);
            command(o, 24, 0, false, "", 0, 0, 0, 0);
            command(o, 26, 1, false, "system/snow.png", 2, 12, 0, 0);
        });
        demo(out, 21, 28, o -> command(o, 27, 0, false, "", 0, 0, 0, 0));
        demo(out, 22, 30, o -> {
            command(o, 28, 0, false, "", 0, 0, 0, 0);
            command(o, 31, 0, false, "", 0, 0, 0, 0);
            command(o, 32, 0, false, "", 0, 0, 0, 0);
        });
        demo(out, 23, 31, o -> command(o, 33, 0, false, "", 0, 0, 0, 0));
        demo(out, 24, 32, o -> {
            command(o, 34, 1, true, "", 0, 0, 0, 0);
            command(o, 34, 2, true, "", 0, 0, 0, 0);
            command(o, 34, 1, true, "", 0, 0, 0, 0);
            command(o, 34, 2, false, "", 0, 0, 0, 0);
        });
        demo(out, 25, 33, o -> {
            command(o, 15, 2, true, "", 0, 2, 0, 0);
            set(o, 44, true);
            // Each row is a test type, an int and, for types 0 to 4 only, a second int. The two
            // branches set switch 60 + type or 70 + type, so a test can read which one ran.
            int[][] tests = { { 0, 2, 1 }, { 1, 1, 11 }, { 2, 1, 0 }, { 3, 1, 1000 }, { 4, 1, 0 }, { 5, 50, 0 }, { 7, 44, 0 } };
            for (final int[] test : tests) {
                written++;
                o.writeByte(37);
                o.writeByte(test[0]);
                o.writeInt(test[1]);
                // The reader must make the same choice on the type, or every field after this one
                // shifts.
                if (test[0] <= 4) {
                    o.writeInt(test[2]);
                }
                list(o, b -> set(b, 60 + test[0], true));
                list(o, b -> set(b, 70 + test[0], true));
            }
        });
        demo(out, 26, 34, o -> {
            command(o, 42, 0, false, "", 0, 0, 0, 0);
            // 27 is the event called here; it is written right after this demo.
            command(o, 45, 27, false, "", 0, 0, 0, 0);
            command(o, 46, 0, false, "", 0, 0, 0, 0);
            written++;
            o.writeByte(47);
            o.writeInt(1);
            o.writeInt(25);
        });
        // Event 27 sits at (0, 0) with a single page of kind 0, and only turns switch 43 on.
        trigger(out, 27, 0, 0, 1);
        page(out, 0, -1, -1, -1, 0, -1, null, 0);
        list(out, o -> set(o, 43, true));
        demo(out, 36, 35, o -> command(o, 10, 0, false, "", 0, 0, 0, 0));
        demo(out, 37, 36, o -> command(o, 35, 0, false, "", 0, 0, 0, 0));
        demo(out, 38, 37, o -> command(o, 40, 0, false, "", 0, 0, 0, 0));
    }

    private interface Script {
        void write(DataOutputStream out) throws IOException;
    }

    /** Commands written so far, which list() counts. */
    private static int written;

    /** A command list: its count, then its commands; a null script gives a null list. */
    private static void list(DataOutputStream out, Script script) throws IOException {
        if (script == null) {
            // A count of -1 and no commands stands for a null list.
            out.writeShort(-1);
            return;
        }
        // The script goes to a buffer first, because the count has to come before the commands.
        // written is then put back, so a nested list adds nothing to the enclosing count. A
        // battle, for instance, counts once however long its three lists are.
        int before = written;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        script.write(new DataOutputStream(bytes));
        out.writeShort(written - before);
        out.write(bytes.toByteArray());
        written = before;
    }

    private static void demo(DataOutputStream out, int id, int switchId, Script script) throws IOException {
        // Every demo is at (0, 0), with one invisible page of kind 3 whose condition is switchId.
        trigger(out, id, 0, 0, 1);
        page(out, 3, switchId, -1, -1, 0, -1, null, 0);
        list(out, o -> {
            set(o, switchId, false);
            script.write(o);
            set(o, DONE, true);
        });
    }

    private static void set(DataOutputStream out, int switchId, boolean on) throws IOException {
        // Command 6 sets the switch given in intMsgFlag to on.
        command(out, 6, switchId, on, "", 0, 0, 0, 0);
    }

    /**
     * Command 9 for the hero (-1) or an event: steps as types, each followed by its arguments
     * (9: x, y; 10: milliseconds; 15 and 16: one value).
     */
    private static void move(DataOutputStream out, int target, int... steps) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream route = new DataOutputStream(bytes);
        int count = 0;
        // count counts steps, not values: i also skips each step's arguments.
        for (int i = 0; i < steps.length; i++, count++) {
            route.writeByte(steps[i]);
            if (steps[i] == 9) {
                // x and y are written as bytes, so they must lie within -128 to 127.
                route.writeByte(steps[++i]);
                route.writeByte(steps[++i]);
            } else if (steps[i] == 10) {
                route.writeInt(steps[++i]);
            } else if (steps[i] == 15 || steps[i] == 16) {
                route.writeByte(steps[++i]);
            }
        }
        written++;
        out.writeByte(9);
        out.writeInt(target);
        // The step count comes before the step bytes, as the reader expects.
        out.writeShort(count);
        out.write(bytes.toByteArray());
    }

    /**
     * The shop, 11 x 13 tiles, with a door at (5, 12) back to map 2. Event 1 gives the starting
     * money (100) and items (2 potions, 3 herbs, the hidden old key) once, then turns itself off
     * with its self-switch A. Beside the tile (5, 8), the shopkeeper at (4, 8) sells to the player
     * at the base price and the one at (6, 8) buys from him at half of it.
     */
    private static void map3() throws IOException {
        Map map = new Map(11, 13, FLOOR);
        map.border(WALL);
        map.set(5, 12, DOOR, 0);
        map.set(4, 8, FLOOR, 1);
        map.set(6, 8, FLOOR, 1);
        DataOutputStream out = map.write("text/3", 1, new int[0][]);
        // A door, event 1 (two pages) and two shopkeepers: 4 triggers.
        out.writeShort(4);
        // Back to map 2 at (2, 6), facing right, beside map 2's shop door at (1, 6).
        door(out, 0, 5, 12, 2, 2, 6, 3);
        trigger(out, 1, 1, 1, 2);
        page(out, 3, -1, -1, -1, 0, -1, null, 0);
        list(out, o -> {
            command(o, 16, 0, true, "", 100, 0, 0, 0);
            command(o, 15, 1, true, "", 0, 2, 0, 0);
            command(o, 15, 2, true, "", 0, 3, 0, 0);
            command(o, 15, 3, true, "", 0, 1, 0, 0);
            command(o, 8, 0, true, "", 0, 0, 0, 0);
        });
        // The second page has no commands and requires self-switch A, which the first page turns
        // on.
        page(out, 0, -1, -1, -1, 0, 0, null, 0);
        commands(out, 0);
        shopkeeper(out, 2, 4, 8, 1, 1, "face/seller.png", "Shop");
        shopkeeper(out, 3, 6, 8, 2, 2, "face/buyer.png", "Pawn");
        out.close();
    }

    /** A shopkeeper who opens the shop in a mode (1 buy, 2 sell) when the hero faces him and fires. */
    private static void shopkeeper(DataOutputStream out, int id, int x, int y, int mode, int multiplier, String portrait, String title) throws IOException {
        trigger(out, id, x, y, 1);
        page(out, 2, -1, -1, -1, 0, -1, "man/npc.png", 1);
        list(out, o -> {
            written++;
            o.writeByte(3);
            // Each good is a kind (0 for an item, 1 for equipment) and an id: items 1 and 2,
            // equipment 11 and 12.
            int[][] goods = { { 0, 1 }, { 0, 2 }, { 1, 11 }, { 1, 12 } };
            o.writeByte(goods.length);
            for (int[] good : goods) {
                o.writeBoolean(good[0] == 1);
                o.writeInt(good[1]);
            }
            // Six strings: the portrait, the title and four empty texts.
            for (String text : new String[] { portrait, title, "", "", "", "" }) {
                o.writeUTF(text);
            }
            o.writeInt(mode);
            o.writeInt(multiplier);
        });
    }

    /** Every image the shop screen loads, cut as TradeScreen cuts them. */
    private static void shopArt() throws IOException {
        // Ten digits, each 6 pixels wide.
        png("images/system/trade_number_money.png", 10 * 6, 8, 0xFFF0F0F0);
        png("images/system/trade_number_addability.png", 10 * 6, 8, 0xFF40FF40);
        png("images/system/trade_number_delability.png", 10 * 6, 8, 0xFFFF4040);
        png("images/system/trade_cursor.png", 176, 18, 0xFF304080);
        png("images/system/item_icon.png", 6 * 16, 16, 0xFFC08040);
        png("images/system/info_money_bg.png", 56, 16, 0xFF202020);
        png("images/system/arrow.png", 2 * 8, 8, 0xFFFFFF00);
        png("images/system/info_atk.png", 10, 10, 0xFFFF8000);
        png("images/system/info_def.png", 10, 10, 0xFF0080FF);
        png("images/system/trade_add.png", 6, 8, 0xFF40FF40);
        png("images/system/trade_del.png", 6, 8, 0xFFFF4040);
        png("images/system/trade__usingequipment.png", 8, 8, 0xFFFF80FF);
        png("images/system/info_bg.png", 176, 200, 0xFF405060);
        png("images/system/info_bg2.png", 176, 200, 0xFF8090A0);
        png("images/system/trade_explainbg.png", 176, 40, 0xFF303030);
        png("images/face/seller.png", 36, 36, 0xFF80C080);
        png("images/face/buyer.png", 36, 36, 0xFFC0A060);
    }

    /**
     * The field, 11 x 13 tiles of grass, with a door at (5, 12) back to map 2 and a villager at
     * (5, 4) who starts a battle of both heroes against a slime and a bat. Events 2 to 4 are
     * autorun battles that run while switch 50, 53 or 54 is on (the tests turn them on): Aki
     * alone against a bat, with win, escape and lose lists (switches 51, 52, 56); Aki against two
     * slimes; Ben alone against a bat, with no escape list.
     */
    private static void map4() throws IOException {
        Map map = new Map(11, 13, GRASS);
        map.border(WALL);
        map.set(5, 12, DOOR, 0);
        map.set(5, 4, GRASS, 1);
        DataOutputStream out = map.write("text/4", 1, new int[0][]);
        // A door, the villager and demos 2, 3 and 4: 5 triggers.
        out.writeShort(5);
        // Lands at (8, 6), facing left, beside map 2's field door at (9, 6).
        door(out, 0, 5, 12, 2, 8, 6, 2);
        trigger(out, 1, 5, 4, 1);
        page(out, 2, -1, -1, -1, 0, -1, "man/npc.png", 1);
        list(out, o -> {
            command(o, 34, 1, true, "", 0, 0, 0, 0);
            command(o, 34, 2, true, "", 0, 0, 0, 0);
            battle(o, new int[] { 101, 102 }, b -> message(b, "The field is quiet again."), b -> message(b, "You got away."), b -> message(b, "You wake up sore."));
        });
        demo(out, 2, 50, o -> {
            command(o, 34, 1, true, "", 0, 0, 0, 0);
            command(o, 34, 2, false, "", 0, 0, 0, 0);
            battle(o, new int[] { 102 }, b -> set(b, 51, true), b -> set(b, 52, true), b -> set(b, 56, true));
        });
        demo(out, 3, 53, o -> {
            command(o, 34, 1, true, "", 0, 0, 0, 0);
            command(o, 34, 2, false, "", 0, 0, 0, 0);
            // A null escape list is written as count -1.
            battle(o, new int[] { 101, 101 }, b -> set(b, 51, true), b -> set(b, 52, true), null);
        });
        demo(out, 4, 54, o -> {
            command(o, 34, 2, true, "", 0, 0, 0, 0);
            command(o, 34, 1, false, "", 0, 0, 0, 0);
            battle(o, new int[] { 102 }, b -> set(b, 51, true), null, b -> set(b, 56, true));
        });
        out.close();
    }

    /** Command 2: a battle against the enemies, then its win, escape or lose list. */
    private static void battle(DataOutputStream out, int[] enemies, Script win, Script escape, Script lose) throws IOException {
        written++;
        out.writeByte(2);
        // The enemy count is a byte, followed by one int id per enemy.
        out.writeByte(enemies.length);
        for (int enemy : enemies) {
            out.writeInt(enemy);
        }
        list(out, win);
        list(out, escape);
        list(out, lose);
    }

    /**
     * The battle's sprites (/file/newsprite): one 32 x 32 frame per hero and enemy, cut from its
     * image; the attack animation 0, whose sheet shakes the attacker (move 1) while a spark plays
     * over the target and jolts the screen; and the game-over picture.
     */
    private static void battleArt() throws IOException {
        String[] images = { "hero1.png", "hero2.png", "slime.png", "bat.png" };
        int[] ids = { 1, 2, 101, 102 };
        for (int i = 0; i < ids.length; i++) {
            imageSet(ids[i], images[i], 32, 1);
            // Each battler's sprite id matches its image set id. Its one frame is 500 ms long,
            // with move 0, effect 0 and link 0.
            sprite(ids[i], 32, ids[i], 1, new int[][] { { 500, 0, 0, 0 } });
        }
        png("images/man/slime.png", 32, 32, 0xFF40C040);
        png("images/man/bat.png", 32, 32, 0xFF8040C0);
        png("images/man/spark.png", 2 * 24, 24, 0xFFFF8000);
        imageSet(200, "spark.png", 24, 2);
        // A frame row is length in ms, move id, effect id and link. The first frame of 200 is 200
        // ms, move 1, link 0.
        sprite(200, 24, 200, 2, new int[][] { { 200, 1, 0, 0 }, { 200, 0, 0, 1 } });
        sprite(201, 24, 200, 2, new int[][] { { 100, 0, 2, 0 }, { 100, 0, 0, 1 } });
        DataOutputStream out = data("file/spritemove/1");
        out.writeShort(3);
        for (int dx : new int[] { 4, -4, 0 }) {
            out.writeShort(0);
            out.writeShort(dx);
            out.writeShort(0);
            out.writeShort(100);
        }
        out.close();
        out = data("file/animation/0");
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeInt(200);
        for (int i = 0; i < 3; i++) {
            out.writeInt(201);
            out.writeByte(0);
        }
        out.writeShort(2);
        for (int part : new int[] { 1, 0 }) {
            out.writeByte(part);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeBoolean(false);
        }
        out.writeBoolean(false);
        out.close();
        png("images/system/over.png", 176, 200, 0xFF600000);
    }

    /** An image of /images/man/ cut into square regions in a row. */
    private static void imageSet(int id, String name, int size, int regions) throws IOException {
        DataOutputStream out = data("file/newsprite/imagecontent/" + id);
        out.writeUTF(name);
        out.writeShort(regions);
        for (int i = 0; i < regions; i++) {
            // Region i starts at x = i × size, so the spark's region 1 starts at x 24 of its
            // 48-pixel strip.
            out.writeShort(i * size);
            out.writeShort(0);
            out.writeShort(size);
            out.writeShort(size);
        }
        out.writeBoolean(false);
        out.close();
    }

    /**
     * A square sprite of image set image with one link per region; each frame is its length in
     * ms, a move id, an effect id and the link it shows.
     */
    private static void sprite(int id, int size, int image, int regions, int[][] frames) throws IOException {
        DataOutputStream out = data("file/newsprite/" + id);
        out.writeShort(size);
        out.writeShort(size);
        out.writeByte(1);
        out.writeInt(image);
        out.writeShort(regions);
        for (int i = 0; i < regions; i++) {
            out.writeByte(0);
            out.writeShort(i);
            out.writeByte(0);
        }
        out.writeShort(frames.length);
        for (int[] frame : frames) {
            out.writeShort(frame[0]);
            out.writeBoolean(false);
            out.writeInt(frame[1]);
            out.writeByte(frame[2]);
            out.writeByte(0);
            // No quads and one link, which shows the part frame[3] at offset (0, 0);
            // SpriteFrame.read takes exactly these fields.
            out.writeShort(0);
            out.writeShort(1);
            out.writeShort(frame[3]);
            out.writeShort(0);
            out.writeShort(0);
        }
        out.writeBoolean(false);
        out.close();
    }

    /** Event id at (x, y) that takes a hero who steps on it to a map's tile, with a wipe. */
    private static void door(DataOutputStream out, int id, int x, int y, int toMap, int toX, int toY, int facing) throws IOException {
        trigger(out, id, x, y, 1);
        page(out, 4, -1, -1, -1, 0, -1, null, 0);
        commands(out, 1);
        transfer(out, toMap, toX, toY, facing, true);
    }

    /**
     * Heroes 1 and 2 (the only ones of the ids 1 to 5 that New Game registers) and enemies 101
     * and 102, each with a level table. A level record is ten ints: evasion bonus, max HP, max MP,
     * speed, magic, hit, the exp that reaches the level, evasion, critical rate, max defence.
     */
    private static void heroes() throws IOException {
        hero(1, "Aki", "man/hero1.png", 1, 12, 5, new int[] { 11 });
        hero(2, "Ben", "man/hero2.png", 1, 9, 8, new int[0]);
        hero(101, "Slime", "man/slime.png", 1, 8, 2, new int[0]);
        hero(102, "Bat", "man/bat.png", 1, 40, 3, new int[0]);
        // Column 6 is the exp that reaches each level: 0, 20, 60 and 120 for Aki's levels 1 to 4.
        levels(1, new int[][] { { 0, 60, 10, 12, 5, 90, 0, 5, 5, 0 }, { 0, 75, 14, 14, 6, 92, 20, 6, 6, 0 }, { 0, 90, 18, 16, 7, 94, 60, 7, 7, 0 }, { 0, 110, 22, 18, 8, 96, 120, 8, 8, 0 } });
        levels(2, new int[][] { { 0, 80, 6, 8, 3, 90, 0, 4, 3, 0 }, { 0, 95, 8, 9, 4, 92, 20, 5, 4, 0 }, { 0, 110, 10, 10, 5, 94, 60, 6, 5, 0 } });
        levels(101, new int[][] { { 0, 20, 0, 5, 1, 80, 12, 2, 2, 0 } });
        levels(102, new int[][] { { 0, 90, 0, 10, 1, 80, 25, 5, 2, 0 } });
        png("images/man/hero1.png", 96, 128, 0xFFE0C020);
        png("images/man/hero2.png", 96, 128, 0xFF20C0E0);
    }

    private static void hero(int id, String name, String sheet, int level, int attack, int defence, int[] equipment) throws IOException {
        DataOutputStream out = data("text/Hero/" + id);
        out.writeUTF(name);
        out.writeUTF("");
        out.writeUTF("none_face");
        out.writeUTF("");
        for (int i = 0; i < 6; i++) {
            out.writeInt(0);
        }
        out.writeUTF(sheet);
        int[] values = { 0, level, attack, defence, 0, 0, 0, 0 };
        for (int value : values) {
            out.writeInt(value);
        }
        // A byte count, then one int per item; Aki starts with the sword, 11.
        out.writeByte(equipment.length);
        for (int item : equipment) {
            out.writeInt(item);
        }
        out.writeByte(0);
        out.writeByte(0);
        out.close();
    }

    private static void levels(int id, int[][] records) throws IOException {
        DataOutputStream out = data("text/Lv/" + id);
        for (int[] record : records) {
            for (int value : record) {
                out.writeInt(value);
            }
        }
        out.close();
    }

    /**
     * Items 1 to 3 and equipment 11 and 12 (the ids do not overlap), and state 1, a stun that
     * wears off two rounds after it is given. Any hero may wear the sword and the shield; the
     * sword stuns.
     */
    private static void things() throws IOException {
        item(1, "Potion", "Restores a little health.", 10, 5, false, true);
        item(2, "Herb", "A bitter leaf.", 6, 5, false, true);
        item(3, "Old key", "Opens nothing here.", 0, 5, true, false);
        equipment(11, "Sword", "A plain blade.", 0, 50, 5, 0, 5, 0, new int[] { 1 });
        equipment(12, "Shield", "A round board.", 1, 40, 0, 4, 0, 4, new int[0]);
        DataOutputStream out = data("text/State/1");
        out.writeUTF("Stun");
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeShort(0);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeByte(1);
        out.writeByte(2);
        out.writeByte(100);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        for (int i = 0; i < 13; i++) {
            out.writeShort(100);
        }
        out.writeByte(0);
        out.writeByte(0);
        out.close();
    }

    private static void item(int id, String name, String description, int price, int icon, boolean hidden, boolean available) throws IOException {
        DataOutputStream out = data("text/Item/" + id);
        out.writeInt(price);
        out.writeByte(icon);
        out.writeUTF(name);
        out.writeUTF(description);
        out.writeBoolean(hidden);
        out.writeBoolean(available);
        out.close();
    }

    /**
     * An equipment record: kind (its slot and icon), price, the attack and defence shown in the
     * shop (summed into max HP and MP), the attack and defence bonuses used in battle, and the
     * states it gives on a hit, each always.
     */
    private static void equipment(int id, String name, String description, int kind, int price, int attack, int defence, int attackBonus, int defenceBonus, int[] states) throws IOException {
        DataOutputStream out = data("text/Equip/" + id);
        out.writeInt(price);
        out.writeByte(kind);
        out.writeUTF(name);
        out.writeUTF(description);
        // Seventeen shorts: attack at 0, defence at 1, and the battle bonuses at 6 and 7.
        int[] shorts = { attack, defence, 0, 0, 0, 0, attackBonus, defenceBonus, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        for (int value : shorts) {
            out.writeShort(value);
        }
        out.writeBoolean(true);
        out.writeByte(0);
        out.writeByte(2);
        out.writeInt(1);
        out.writeInt(2);
        out.writeByte(states.length);
        for (int state : states) {
            out.writeInt(state);
            // 100 after each state id; the method comment calls this "each always".
            out.writeByte(100);
        }
        out.writeByte(0);
        out.writeUTF("");
        out.close();
    }

    /** Ground cells and blocking of a map; the middle and upper layers stay empty. */
    private static final class Map {
        final int columns, rows;
        final short[] ground;
        final byte[] blocked;

        Map(int columns, int rows, int tile) {
            this.columns = columns;
            this.rows = rows;
            ground = new short[columns * rows];
            blocked = new byte[columns * rows];
            java.util.Arrays.fill(ground, (short) tile);
        }

        void set(int x, int y, int tile, int block) {
            // Row-major, y × columns + x, the order in which TileMap reads cells and blocking.
            ground[y * columns + x] = (short) tile;
            blocked[y * columns + x] = (byte) block;
        }

        void border(int tile) {
            for (int x = 0; x < columns; x++) {
                set(x, 0, tile, 1);
                set(x, rows - 1, tile, 1);
            }
            for (int y = 0; y < rows; y++) {
                set(0, y, tile, 1);
                set(columns - 1, y, tile, 1);
            }
        }

        /** Writes everything before the triggers; the caller writes those and closes. */
        DataOutputStream write(String path, int layerMode, int[][] animations) throws IOException {
            DataOutputStream out = data(path);
            out.writeByte(columns);
            out.writeByte(rows);
            out.writeByte(layerMode);
            out.writeUTF("map/tiles.png");
            // Every animation must hold exactly five values, because TileMap reads five shorts for
            // each.
            out.writeByte(animations.length);
            for (int[] animation : animations) {
                for (int value : animation) {
                    out.writeShort(value);
                }
            }
            for (short cell : ground) {
                out.writeShort(cell);
            }
            // The middle and upper layers get no animations and all cells 0, two bytes per cell.
            for (int layer = 0; layer < 2; layer++) {
                out.writeByte(0);
                out.write(new byte[2 * columns * rows]);
            }
            out.write(blocked);
            return out;
        }
    }

    private static void trigger(DataOutputStream out, int id, int x, int y, int pages) throws IOException {
        out.writeInt(id);
        out.writeByte(x);
        out.writeByte(y);
        out.writeByte(pages);
    }

    /**
     * A page header with no route: its kind, switch, second switch, variable and its minimum,
     * self-switch (-1 for no condition), and a sheet with its first frame, or none for null.
     */
    private static void page(DataOutputStream out, int kind, int switchId, int switch2, int variable, int minimum, int selfSwitch, String sheet, int frame) throws IOException {
        // This flag comes first so the reader knows whether the sheet fields follow.
        out.writeBoolean(sheet != null);
        out.writeByte(kind);
        out.writeShort(switchId);
        out.writeShort(switch2);
        out.writeShort(variable);
        out.writeShort(minimum);
        out.writeByte(selfSwitch);
        if (sheet != null) {
            out.writeByte(3);
            out.writeByte(4);
            out.writeByte(0);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeUTF(sheet);
            out.writeByte(frame);
            out.writeBoolean(true);
            out.writeBoolean(true);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeByte(0);
            out.writeBoolean(false);
        }
        // The route step count, 0; the page's command list comes next, from commands() or list().
        out.writeShort(0);
    }

    /** The count of a command list; the commands follow. */
    private static void commands(DataOutputStream out, int count) throws IOException {
        out.writeShort(count);
    }

    /** A command with no class of its own: its type and its seven fields. */
    private static void command(DataOutputStream out, int type, int intMsgFlag, boolean boolMsgFlag, String caption, int operation, int amount, int operand, int maxAmount) throws IOException {
        written++;
        out.writeByte(type);
        out.writeInt(intMsgFlag);
        out.writeBoolean(boolMsgFlag);
        out.writeUTF(caption);
        out.writeInt(operation);
        out.writeInt(amount);
        out.writeInt(operand);
        out.writeInt(maxAmount);
    }

    /** A message in the bottom strip, all white, typed at 20 ms a character. */
    private static void message(DataOutputStream out, String text) throws IOException {
        written++;
        out.writeByte(1);
        out.writeByte(1);
        out.writeInt(0xFFFFFF);
        out.writeInt(0);
        // The text's length in chars is written ahead of the UTF text.
        out.writeInt(text.length());
        out.writeUTF(text);
        out.writeInt(2);
        out.writeBoolean(true);
        out.writeInt(20);
        out.writeInt(0);
    }

    /** Command 0 with a wipe and no music change; facing 0 up, 1 down, 2 left, 3 right. */
    private static void transfer(DataOutputStream out, int map, int x, int y, int facing, boolean wipe) throws IOException {
        transfer(out, map, x, y, facing, false, wipe);
    }

    /** Command 0; with music set, the music stops before the new map and its map music starts after. */
    private static void transfer(DataOutputStream out, int map, int x, int y, int facing, boolean music, boolean wipe) throws IOException {
        written++;
        out.writeByte(0);
        out.writeInt(map);
        out.writeByte(x);
        out.writeByte(y);
        out.writeByte(facing);
        out.writeBoolean(music);
        out.writeBoolean(wipe);
    }

    /** A flat one-colour image. */
    private static void png(String path, int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ImageIO.write(image, "png", file(path));
    }

    /** The shortest valid MIDI file: a header and one track that only ends. */
    private static void midi(String path) throws IOException {
        FileOutputStream out = new FileOutputStream(file(path));
        out.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96, 'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0 });
        out.close();
    }

    private static DataOutputStream data(String path) throws IOException {
        return new DataOutputStream(new FileOutputStream(file(path)));
    }

    private static File file(String path) {
        File file = new File(ROOT, path);
        // The folders are created on demand, and a folder that already exists is left as it is.
        file.getParentFile().mkdirs();
        return file;
    }
}
