package unnamed;

/**
 * Set when a state is refused because the target is immune to it.
 */
public final class BattleFlags {
    /**
     * Static, so one value is shared by every battle; nothing here clears it.
     */
    public static boolean stateResisted;
}
