package unnamed;

import current.Member;

import java.util.Vector;

/**
 * One fighter in a battle: a party member or an enemy, with its sprite and this round's command.
 */
public final class Unit {
    public Member member;
    Sprite2 sprite;
    Sprite2 parentSprite;
    byte actionType;
    int actionValue;
    int targetIndex;
    public Vector effects;
    private int side;
    private int x, y;

    /** A fighter on side 0 (the party) or 1 (the enemies) whose sprite's top left is x, y. */
    Unit(final Member member, final int side, final int x, final int y) {
        this.member = member;
        this.side = side;
        this.x = x;
        this.y = y;
        effects = member.getStates();
        refresh();
    }

    /**
     * After a change of HP or of the member: HP stays at 0 or more, a missing sprite is built
     * (with its parent, the owner that animations move), and the sprite is placed; a fallen enemy
     * is no longer drawn.
     */
    void refresh() {
        // Only the lower bound is kept here; HP above the maximum is left as it is.
        if (member.getCurHp() < 0) {
            member.setCurHp(0);
        }
        if (sprite == null) {
            // Two sprites of the same id: the drawn one and its parent, so moving the parent does
            // not move the drawn sprite's own position. If loading returns null, the next refresh
            // tries again.
            sprite = Sprite2.loadSprite(member.id);
            parentSprite = Sprite2.loadSprite(member.id);
        }
        if (sprite != null) {
            sprite.setPosition(x, y);
            // The anchor is the sprite's centre: a 32 x 32 sprite at (10, 20) gets anchor (26,
            // 36).
            sprite.setAnchor(x + sprite.width / 2, y + sprite.height / 2);
            sprite.setParent(parentSprite);
            if (side == 1) {
                // Party members stay visible at 0 HP.
                sprite.visible = member.getCurHp() > 0;
            }
        }
    }

    /** After a change of MP: MP stays within 0 and its maximum. */
    void sync() {
        // For example, MP 50 with a maximum of 30 becomes 30, and -5 becomes 0. A negative maximum
        // also gives 0.
        member.setCurMp(Math.max(0, Math.min(member.getCurMp(), member.calcMaxMp())));
    }

    boolean isAlive() {
        return member.getCurHp() > 0;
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

    public int getMaxHp() {
        return member.calcMaxHp(side);
    }
}
