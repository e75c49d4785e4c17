package unnamed;

public final class EffectSpec {
   public int phase;
   public int[] values;
   public int index;
   public int limit;
   public String name;

   /**
    * Only name and v are stored; frameCount, jump and repeat are ignored.
    */
   public EffectSpec(String name, int frameCount, int jump, int repeat, int[] v) {
      this.name = name;
      this.index = 0;
      this.phase = 2;
      this.limit = 5;
      this.values = v;
   }
}
