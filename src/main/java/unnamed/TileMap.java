package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One map, read from GameScreen's map stream: three layers of 16-pixel tiles with their animated
 * tiles, the blocked tiles and the triggers with their pages. The music statics live here too.
 */
public final class TileMap {
    private static Player music;
    /** The playing music's volume, null while none plays. */
    static VolumeControl volumeControl;
    /** The map music under /sound/, saved with the game; empty for none. */
    static String mapMusic = "";
    static Player effectPlayer;

    int mapId;
    /** Map size in pixels. */
    int width, height;
    /** The actor list, 1 to 3, that the hero and new event actors start in. */
    byte layerMode;
    /** Self-switch bits of this map's events, indexed by event id; GameData's own array. */
    byte[] selfSwitches;
    /** [row][column]; anything but 0 stops the hero. */
    byte[][] blocked;
    TiledLayer groundLayer, middleLayer, upperLayer;
    int[][] groundAnims, middleAnims, upperAnims;
    Vector groundActors = new Vector(), middleActors = new Vector(), upperActors = new Vector();
    Vector triggers = new Vector();

    /**
     * Reads, in order: byte columns, byte rows, byte layerMode, UTF tileset under /images/, the
     * ground, middle and upper layers (byte animation count, each animation as four shorts of
     * tiles and a short delay in redraws, then a short per cell, negative for animated tile -n),
     * a byte per cell for blocking, then a short trigger count. Each trigger is its id, tile x and
     * y, and a byte page count; each page is its header, a short count of route steps and its
     * command list.
     */
    TileMap(int id) {
        mapId = id;
        // Reads go on from where GameScreen's shared stream stands, so the map must be read in
        // exactly this order.
        DataInputStream in = GameScreen.instance.dataStream;
        try {
            // Signed bytes, so a map has at most 127 tiles a side; 20 columns give a width of 320
            // pixels.
            int columns = in.readByte();
            int rows = in.readByte();
            width = columns * 16;
            height = rows * 16;
            layerMode = in.readByte();
            // One tileset image serves all three layers.
            Image tiles = TitleCanvas.loadImage("/images/" + in.readUTF());
            groundLayer = new TiledLayer(columns, rows, tiles, 16, 16);
            groundAnims = readLayer(in, groundLayer);
            middleLayer = new TiledLayer(columns, rows, tiles, 16, 16);
            middleAnims = readLayer(in, middleLayer);
            upperLayer = new TiledLayer(columns, rows, tiles, 16, 16);
            upperAnims = readLayer(in, upperLayer);
            // Stored [row][column] and read one row at a time, so the file holds the rows from top
            // to bottom.
            blocked = new byte[rows][columns];
            for (int y = 0; y < rows; y++) {
                in.readFully(blocked[y]);
            }
            // A count of 0 or below reads no triggers; the same holds for the page and route
            // counts.
            for (int t = in.readShort(); t > 0; t--) {
                Trigger trigger = new Trigger(this);
                // The trigger's sprite goes into the actor list that matches its own layerMode.
                addActor(trigger.sprite);
                for (int p = in.readByte(); p > 0; p--) {
                    Vector route = new Vector();
                    ScriptEvent page = new ScriptEvent(trigger, route);
                    for (int r = in.readShort(); r > 0; r--) {
                        route.addElement(new Instruction(in));
                    }
                    page.parts = Scene.readCommands(in);
                    trigger.pages.addElement(page);
                }
                triggers.addElement(trigger);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static int[][] readLayer(DataInputStream in, TiledLayer layer) throws IOException {
        // Seven slots per animation; the file fills five (four tiles and a delay), and slots 5 and
        // 6 start at 0.
        int[][] anims = new int[in.readByte()][7];
        for (int i = 0; i < anims.length; i++) {
            for (int j = 0; j < 5; j++) {
                anims[i][j] = in.readShort();
            }
            // TiledLayer numbers animated tiles -1, -2, … in order of creation, so animation i is
            // cell value -(i + 1); map 0's pond cells are -1.
            layer.createAnimatedTile(anims[i][0]);
        }
        for (int y = 0; y < layer.getRows(); y++) {
            for (int x = 0; x < layer.getColumns(); x++) {
                // Cell 0 is empty. A negative cell must name an animation created above, and a
                // positive one a tile of the tileset.
                layer.setCell(x, y, in.readShort());
            }
        }
        return anims;
    }

    void addActor(Actor actor) {
        // An actor with a layerMode other than 1 to 3 joins no list and is not drawn from here.
        switch (actor.layerMode) {
        case 1:
            groundActors.addElement(actor);
            break;
        case 2:
            middleActors.addElement(actor);
            break;
        case 3:
            upperActors.addElement(actor);
            break;
        }
    }

    /**
     * Orders actors by their bottom edge, so the nearer ones paint later; equal ones keep their
     * order.
     */
    static void sortByDepth(Vector actors) {
        for (int i = 1; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            int j = i;
            while (j > 0 && bottom((Actor) actors.elementAt(j - 1)) > bottom(actor)) {
                actors.setElementAt(actors.elementAt(j - 1), j);
                j--;
            }
            actors.setElementAt(actor, j);
        }
    }

    private static int bottom(Actor actor) {
        return actor.getY() + actor.getHeight();
    }

    /**
     * The active page of the event with this id on the current map, or null when there is none.
     */
    static ScriptEvent findEvent(int id) {
        Vector list = GameScreen.instance.tileMap.triggers;
        for (int i = 0; i < list.size(); i++) {
            Trigger trigger = (Trigger) list.elementAt(i);
            // activeIndex is negative when no page applies. Such a trigger is skipped, and the
            // search goes on to the next trigger with the same id.
            if (trigger.id == id && trigger.activeIndex >= 0) {
                return (ScriptEvent) trigger.pages.elementAt(trigger.activeIndex);
            }
        }
        return null;
    }

    /**
     * Starts the map music again, when there is one.
     */
    void playMapMusic() {
        if (!mapMusic.equals("")) {
            playMusic("/sound/", mapMusic, -1);
        }
    }

    /**
     * Stops the music and plays folder + file as MIDI, loops times (-1 for ever). A file under
     * /sound/ becomes the map music. A missing file only leaves the music off.
     */
    static void playMusic(String folder, String file, int loops) {
        stopMusic(false, 0);
        // mapMusic is recorded even while sound is off, so the map's music is still known and
        // saved.
        if (folder.equals("/sound/")) {
            mapMusic = file;
        }
        if (!Settings.soundEnabled) {
            return;
        }
        try {
            // Any failure from here to start lands in the catch. music may then hold a created
            // player, which the next stopMusic closes.
            music = Manager.createPlayer(Gate.openResource(TileMap.class, folder + file), "audio/midi");
            music.realize();
            music.prefetch();
            music.setLoopCount(loops);
            volumeControl = (VolumeControl) music.getControl("VolumeControl");
            // The stored volume is reapplied to each new player. A player without a VolumeControl
            // gives null, which setVolume accepts.
            Settings.setVolume(volumeControl, Settings.getVolume());
            music.start();
        } catch (Exception e) {
            System.out.println("music " + folder + file + " not played");
        }
    }

    /**
     * Stops and releases the music; with fade set, the volume first drops by 10 every 300 ms.
     */
    static void stopMusic(boolean fade, int unused) {
        if (music == null) {
            return;
        }
        // At most 10 steps, so at most 3 s. From level 35 the steps are 25, 15, 5, then -5, which
        // VolumeControl sets as 0.
        for (int i = 0; fade && volumeControl != null && i < 10 && volumeControl.getLevel() > 0; i++) {
            volumeControl.setLevel(volumeControl.getLevel() - 10);
            TitleCanvas.sleep(300);
        }
        try {
            // A failing stop is only printed, so close and the clearing below still happen.
            music.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        music.close();
        music = null;
        // Cleared together with music, so no later setVolume reaches a closed player.
        volumeControl = null;
    }

    static void stopMusic() {
        stopMusic(false, 0);
    }

    static void closeEffect() {
        if (effectPlayer != null) {
            try {
                effectPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            effectPlayer.close();
            effectPlayer = null;
        }
    }
}
