/*
 * Holds a named effect's frame delays, stored as the array passed in.
 */
package unnamed;

public final class EffectSpec {
   public int tileOffsetY;
   public int[] delays;
   public int tileOffsetX;
   public int limit;
   public String name;

   /**
    * Tile offset is always (0, 2), limit always 5.
    */
   public EffectSpec(String name, int frameCount, int jump, int repeat, int[] v) {
      this.name = name;
      this.tileOffsetX = 0;
      this.tileOffsetY = 2;
      this.limit = 5;
      this.delays = v;
   }
}
