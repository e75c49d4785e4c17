package current;

import java.util.Vector;

/**
 * The heroes of this play: members holds every registered hero, activeMembers the ones who
 * travel and fight, at most three, which only script command 34 changes.
 */
public final class Party
{
    public Vector members = new Vector();
    public Vector activeMembers = new Vector();

    /**
     * Adds the hero read from "/text/Hero/<id>"; an id with no hero record adds nothing.
     */
    public final void register(int id)
    {
        // A fresh loader is used for each call. A null result means there is no hero record for
        // that id.
        Member member = new HeroLoader().loadHero(id);
        if (member != null) {
            members.addElement(member);
        }
    }

    /**
     * Matches on Member.id alone. An empty list gives false.
     */
    public static boolean containsId(Vector list, int id)
    {
        for (int i = 0; i < list.size(); i++) {
            if (((Member) list.elementAt(i)).id == id) {
                return true;
            }
        }
        return false;
    }
}
