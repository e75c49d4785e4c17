/*
 * Shared layout values, all computed once when the interface is first initialised, so later
 * changes to TitleCanvas.offsetY or screenWidth are not reflected.
 */
package unnamed;

import java.util.Random;

public interface LayoutConstants {
   int layoutOffset = TitleCanvas.offsetY;
   int layoutBase = 0 + layoutOffset;
   Random random = new Random(System.currentTimeMillis());
   int[] wobbleOffsets = new int[]{-36, 17, -18, 17, -54, 17, -36, 34, -36, 0};
   int[] tweenDeltas = new int[]{18, 8, 1, 0, -3};
   int[] coordinates = buildCoordinates();

   /**
    * Returns four x,y pairs, with each y shifted by layoutOffset.
    */
   static int[] buildCoordinates() {
      int[] s1 = new int[]{16, 163 + layoutOffset, 2, 164 + layoutOffset, 15, 163 + layoutOffset, 160, 185 + layoutOffset, 87, 168 + layoutOffset};
      int[] s2 = new int[]{82, 162 + layoutOffset, 82, 187 + layoutOffset};
      int[] s3 = new int[]{0, 0 + layoutOffset, TitleCanvas.screenWidth / 2, 2 + layoutOffset, 12, 2 + layoutOffset, TitleCanvas.screenWidth - 16, 8 + layoutOffset};
      return s3;
   }
}
