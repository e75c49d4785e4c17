package unnamed;

import current.Member;

import java.util.Vector;

/**
 * One fighter in a battle: a party member or an enemy, with its sprite and this round's command.
 */
public final class Unit {
    public Member member;
    Sprite2 sprite;
    Sprite2 spriteCache;
    byte actionType;
    int actionValue;
    int targetIndex;
    public Vector effects;
    private int side;
    private int x, y;

    void refresh() {
    }

    void sync() {
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    void setY(final int y) {
        this.y = y;
    }

    int getTeamId() {
        return side;
    }

    public int getBaseValue() {
        return member.calcMaxHp(side);
    }
}
