/*
 * Gives amount experience, through PartyMenu.addExp, to each party member whose id equals
 * targetId. The loop checks the whole party, so every member with that id gets it, and none does
 * if no id matches.
 */
package unnamed;

import current.Member;
import current.RPGMIDlet;

public final class EventTrigger extends Scene
{
	  private int targetId;
	  private int amount;

	  public EventTrigger(int targetId, int amount)
	  {
	    this.targetId = targetId;
	    this.amount = amount;
	    this.anchor = 47;
	  }

	  final void apply()
	  {
	    int size = RPGMIDlet.instance.party.members.size();

	    Member member = null;

	    for (int i = 0; i < size; ++i) {
	      if ((member = (Member)RPGMIDlet.instance.party.members.elementAt(i)).id != this.targetId) {
	        continue;
	      }

	      PartyMenu.addExp(amount, member);
	    }
	  }
}
