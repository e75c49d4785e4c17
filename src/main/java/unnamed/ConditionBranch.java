/*
 * Tests one game condition in a script and runs one of two command lists through the calling
 * ScriptEvent. The constructors record the kind and its operands. evaluate reads live state from
 * RPGMIDlet.instance or GameScreen.instance at call time, so the outcome reflects the moment the
 * script reaches this step. Kinds with no case in evaluate run neither list.
 */
package unnamed;

import current.Inventory;
import current.Member;
import current.RPGMIDlet;

import java.util.Vector;

public final class ConditionBranch extends Scene {
   private byte kind;
   private int itemId;
   private int minValue;
   private int equipId;
   private int memberId;
   private int minMoney;
   private int flagIndex;
   private Vector matchedActions;
   private Vector unmatchedActions;

   /**
    * Kind 0 stores an item id and a threshold. Kinds 1 to 4 treat the first number as a member id
    * and the second as an equipment id (kind 1) or a stat threshold (kinds 2 to 4).
    */
   public ConditionBranch(Vector actionsIfYes, Vector actionsIfNo, int itemId, int amount, byte type) {
      this.matchedActions = actionsIfYes;
      this.unmatchedActions = actionsIfNo;
      super.anchor = 37;
      this.kind = type;
      switch(type) {
      case 0:
         this.itemId = itemId;
         this.minValue = amount;
         return;
      case 1:
         this.memberId = itemId;
         this.equipId = amount;
         return;
      case 2:
         this.memberId = itemId;
         this.minValue = amount;
         return;
      case 3:
         this.memberId = itemId;
         this.minValue = amount;
         return;
      case 4:
         this.memberId = itemId;
         this.minValue = amount;
         return;
      default:
         return;
      }
   }

   /**
    * Kind 5 stores a money minimum and kind 7 a switch index; other kinds store nothing.
    */
   public ConditionBranch(Vector actionsIfYes, Vector actionsIfNo, int value, byte type) {
      this.matchedActions = actionsIfYes;
      this.unmatchedActions = actionsIfNo;
      super.anchor = 37;
      this.kind = type;
      switch(type) {
      case 5:
         this.minMoney = value;
         return;
      default:
         return;
      case 7:
         this.flagIndex = value;
      }
   }

   /**
    * Keeps only the two lists and the kind; neither string is stored.
    */
   public ConditionBranch(Vector actionsIfYes, Vector actionsIfNo, String firstText, String secondText, byte type) {
      this.matchedActions = actionsIfYes;
      this.unmatchedActions = actionsIfNo;
      super.anchor = 37;
      this.kind = type;
   }

   public final void evaluate(ScriptEvent script) {
      switch(this.kind) {
      case 0:
         int count = RPGMIDlet.instance.inventory.itemIds.size();
         int[] item = null;

         for(int i = 0; i < count; ++i) {
            item = (int[])RPGMIDlet.instance.inventory.itemIds.elementAt(i);
            // Inventory entries are int pairs of id and count. A match needs a count strictly
            // above minValue, so a threshold of 2 needs at least 3.
            if (item[0] == this.itemId && item[1] > this.minValue) {
               script.executeCommands(this.matchedActions);
               return;
            }
         }

         script.executeCommands(this.unmatchedActions);
         return;
      case 1:
         // Only a party member with the stored id can match; if that member is not in the party,
         // the unmatched list runs.
         for(int i = 0; i < RPGMIDlet.instance.party.members.size(); ++i) {
            Member member = (Member)RPGMIDlet.instance.party.members.elementAt(i);
            if (member.id == this.memberId && member.isWearing(this.equipId)) {
               script.executeCommands(this.matchedActions);
               return;
            }
         }

         script.executeCommands(this.unmatchedActions);
         return;
      case 2:
         for(int i = 0; i < RPGMIDlet.instance.party.members.size(); ++i) {
            Member member = (Member)RPGMIDlet.instance.party.members.elementAt(i);
            // The level, experience and current HP checks are strict, like the item count.
            if (member.id == this.memberId && member.getLevel() > this.minValue) {
               script.executeCommands(this.matchedActions);
               return;
            }
         }

         script.executeCommands(this.unmatchedActions);
         return;
      case 3:
         for(int i = 0; i < RPGMIDlet.instance.party.members.size(); ++i) {
            Member member = (Member)RPGMIDlet.instance.party.members.elementAt(i);
            if (member.id == this.memberId && member.getExp() > this.minValue) {
               script.executeCommands(this.matchedActions);
               return;
            }
         }

         script.executeCommands(this.unmatchedActions);
         return;
      case 4:
         for(int i = 0; i < RPGMIDlet.instance.party.members.size(); ++i) {
            Member member = (Member)RPGMIDlet.instance.party.members.elementAt(i);
            if (member.id == this.memberId && member.getCurHp() > this.minValue) {
               script.executeCommands(this.matchedActions);
               return;
            }
         }

         script.executeCommands(this.unmatchedActions);
         return;
      case 5:
         Inventory inv = RPGMIDlet.instance.inventory;
         // Money is the one check that accepts equality: money of 100 against a minimum of 100
         // matches.
         if (inv.money >= this.minMoney) {
            script.executeCommands(this.matchedActions);
         } else {
            script.executeCommands(this.unmatchedActions);
         }
         break;
      default:
         break;
      case 7:
         // flagIndex must lie within the map's switches array.
         if (GameScreen.instance.mapData.switches[this.flagIndex]) {
            script.executeCommands(this.matchedActions);
         } else {
            script.executeCommands(this.unmatchedActions);
         }
      }

   }
}
