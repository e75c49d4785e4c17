/*
 * Loads a PNG resource into memory, overwrites a byte range with a patch, then finds the PLTE
 * chunk so that toImage can rewrite that chunk's CRC before decoding. loadPatched must run first.
 * toImage uses the recorded offsets and then drops the buffer, so each loadPatched allows one
 * toImage call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngImage {
   private byte[] data;
   private int paletteStart;
   private int endOffset;
   private int colorCount;

   static {
      byte[] endChunk = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
   }

   public final void loadPatched(String resourcePath, int patchOffset, byte[] patchBytes) {
      InputStream in = null;
      ByteArrayOutputStream buffer = null;

      try {
         in = Gate.openResource(resourcePath.getClass(), resourcePath);
         if(in == null) {
            System.out.println(resourcePath + "no find");
         }

         buffer = new ByteArrayOutputStream();

         int value;
         while((value = in.read()) != -1) {
            buffer.write(value);
         }

         byte[] patched = buffer.toByteArray();

         // For example, patchOffset 33 with 5 patch bytes replaces bytes 33 to 37 and keeps the
         // rest of the file.
         for(int i = 0; i < patchBytes.length; ++i) {
            patched[patchOffset + i] = patchBytes[i];
         }

         this.data = patched;
         // Scanning starts at 8, just past the PNG signature. Each step jumps over a chunk's
         // 4-byte length, its 4-byte type, its data and its 4-byte CRC.
         int pos = 8;

         // skip chunks until the PLTE chunk is reached
         for(pos = 8; this.data[pos + 4] != 80 || this.data[pos + 5] != 76 || this.data[pos + 6] != 84 || this.data[pos + 7] != 69; pos += this.readBigEndianInt(pos) + 8 + 4) {
            ;
         }

         int paletteSize = this.readBigEndianInt(pos);
         this.colorCount = paletteSize / 3;
         this.paletteStart = pos + 8;
         this.endOffset = pos + 8 + paletteSize;
         buffer.close();
         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final Image toImage() {
      // The CRC covers the chunk type plus the palette data, so it starts 4 bytes before
      // paletteStart. endOffset is the chunk's CRC field, which is written big-endian.
      int checksum = Crc32.crc32(this.data, this.paletteStart - 4, this.colorCount * 3 + 4);
      this.data[this.endOffset] = (byte)(checksum >>> 24);
      this.data[this.endOffset + 1] = (byte)(checksum >> 16);
      this.data[this.endOffset + 2] = (byte)(checksum >> 8);
      this.data[this.endOffset + 3] = (byte)checksum;
      Image image = Image.createImage(this.data, 0, this.data.length);
      this.data = null;
      return image;
   }

   private int readBigEndianInt(int offset) {
      return (this.data[offset] & 255) << 24 | (this.data[offset + 1] & 255) << 16 | (this.data[offset + 2] & 255) << 8 | this.data[offset + 3] & 255;
   }
}
