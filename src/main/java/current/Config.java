package current;

import java.util.Hashtable;

/**
 * Caches that GameScreen empties after a menu or a battle.
 */
public final class Config
{
    /**
     * Plain Hashtables, so neither a key nor a value may be null.
     */
    public Hashtable records = new Hashtable();
    public Hashtable cache = new Hashtable();
}
