/*
 * Computes a table-driven CRC-32 over length bytes starting at offset, building the 256-entry
 * lookup table on the first call and reusing it after that; the register starts at -1 and is
 * inverted on return.
 */
package unnamed;

final class Crc32 {
   private static int[] crcTable;

   static int crc32(byte[] data, int offset, int length) {
      int crc = -1;
      if(crcTable == null) {
         crcTable = new int[256];

         for(int n = 0; n < 256; ++n) {
            int entry = n;

            for(int bit = 0; bit < 8; ++bit) {
               if((entry & 1) == 1) {
                  entry = -306674912 ^ entry >>> 1;
               } else {
                  entry >>>= 1;
               }
            }

            crcTable[n] = entry;
         }
      }

      for(int i = offset; i < length + offset; ++i) {
         crc = crcTable[(crc ^ data[i]) & 255] ^ crc >>> 8;
      }

      return ~crc;
   }
}
