/*
 * Describes one image resource read from a numbered data stream: a file name, a list of ImagePart
 * records and an optional byte patch. load opens the stream and parses it once. getImage builds
 * the Image on first use and caches it, applying the patch through PngImage when one was read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageSet {
   private String name;
   public ImagePart[] parts;
   private int key;
   private byte[] data;
   private Image image;

   private ImageSet(DataInputStream in) {
      this.readFrom(in);
   }

   private void readFrom(DataInputStream in) {
      try {
         this.name = in.readUTF();
         short patchCount = in.readShort();
         this.parts = new ImagePart[patchCount];

         for(int i = 0; i < this.parts.length; ++i) {
            this.parts[i] = new ImagePart(in);
         }

         // The flag says whether a patch follows: key is the file offset where it goes and data
         // holds its bytes. Without the flag, data stays null and the file loads unchanged.
         if(in.readBoolean()) {
            this.key = in.readInt();
            int len = in.readInt();
            this.data = new byte[len];

            for(int i = 0; i < this.data.length; ++i) {
               this.data[i] = in.readByte();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final Image getImage() {
      try {
         if(this.image == null) {
            if(this.data == null) {
               this.image = Image.createImage("/images/man/" + this.name);
            } else {
               PngImage png = new PngImage();
               png.loadPatched("/images/man/" + this.name, this.key, this.data);
               this.image = png.toImage();
            }
         }
      } catch (IOException e) {
         // The message says the image was not found; null is returned, and because image stays
         // null the next call tries to load again.
         System.out.println(this.name + " 圖片找不到");
      }

      return this.image;
   }

   public static ImageSet load(int partIndex, String resource) {
      InputStream stream = ImageSet.class.getResourceAsStream(resource + partIndex);
      if(stream != null) {
         DataInputStream in = new DataInputStream(stream);
         ImageSet imageSet = new ImageSet(in);

         try {
            in.close();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return imageSet;
      }

      System.out.println("imagecontent error " + partIndex);
      return null;
   }
}
