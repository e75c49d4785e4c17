package unnamed;

import javax.microedition.media.control.VolumeControl;

/**
 * The sound settings: music on or off, and the volume from 0 to 100.
 */
public final class Settings {
    /**
     * Read without a lock; every caller of playMusic checks it before creating a player.
     */
    public static boolean soundEnabled = true;
    private static int volume = GameData.defaultVolume;

    public static int getVolume() {
        return volume;
    }

    /**
     * Keeps the level within 0..100 and applies it to the playing music's control, when there is
     * one.
     */
    public static void setVolume(VolumeControl control, int level) {
        // Clamped before storing, so setVolume(null, 150) stores 100 and touches no player.
        volume = Math.max(0, Math.min(100, level));
        if (control != null) {
            control.setLevel(volume);
        }
    }

    /**
     * Turning the sound off also stops the music that is playing.
     */
    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (!enabled) {
            // Only the player is stopped; mapMusic is kept, so playMapMusic can start it again.
            TileMap.stopMusic(false, 0);
        }
    }
}
