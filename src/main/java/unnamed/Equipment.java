package unnamed;

import java.util.Vector;

public final class Equipment extends Scene {
   String name;
   String description;
   String attribute;
   String type;
   String extra;
   String effect;
   Vector options;
   int level;
   int price;

   /**
    * Stores the fields as given without validation. The options vector is kept by reference, not
    * copied.
    */
   Equipment(Vector options, String name, String description, String attribute, String type, String extra, String effect, int level, int price) {
      this.options = options;
      this.level = level;
      this.price = price;
      this.name = name;
      this.description = description;
      this.attribute = attribute;
      this.type = type;
      this.extra = extra;
      this.effect = effect;
      super.anchor = 3;
   }
}
