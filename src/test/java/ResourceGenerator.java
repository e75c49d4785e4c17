import java.awt.image.BufferedImage;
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

    public static void main(String[] args) throws IOException {
        settings();
        title();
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
        out.writeBoolean(true);
        out.writeUTF("");
        out.writeUTF("");
        out.close();
    }

    private static void title() throws IOException {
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
        file.getParentFile().mkdirs();
        return file;
    }
}
