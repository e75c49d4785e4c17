/*
 * Holds the enemy ids and the command lists for the win, escape and lose outcomes, and sets the
 * Scene anchor to 2.
 */
package unnamed;

import java.util.Vector;

public final class RecordList extends Scene {

    int[] enemyIds;

    Vector winCommands;

    Vector escapeCommands;

    Vector loseCommands;

    /** 생성자 */
    RecordList(final int[] enemyIds, final Vector winCommands, final Vector escapeCommands, final Vector loseCommands) {
        this.enemyIds = enemyIds;
        this.winCommands = winCommands;
        this.escapeCommands = escapeCommands;
        this.loseCommands = loseCommands;
        anchor = 2;
    }
}
