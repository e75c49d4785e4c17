package unnamed;

import java.util.Vector;

public final class Shop extends Scene {
   String imageFolder;
   String title;
   String nameText;
   String noneText;
   String fullText;
   String unaffordableText;
   Vector goods;
   /**
    * 1 buys and 2 sells, as ResourceGenerator's shopkeepers write it.
    */
   int mode;
   int multiplier;

   /**
    * Stores the fields as given without validation. The goods vector is kept by reference, not
    * copied.
    */
   Shop(Vector goods, String imageFolder, String title, String nameText, String noneText, String fullText, String unaffordableText, int mode, int multiplier) {
      this.goods = goods;
      this.mode = mode;
      this.multiplier = multiplier;
      this.imageFolder = imageFolder;
      this.title = title;
      this.nameText = nameText;
      this.noneText = noneText;
      this.fullText = fullText;
      this.unaffordableText = unaffordableText;
      // anchor holds the command type; 3 is the type that ResourceGenerator.shopkeeper writes for
      // this command.
      super.anchor = 3;
   }
}
