/*
 * Runs scripted effects against the Gate captured at construction. These effects change HP or MP
 * on units or targets, transform and reveal target sprites, give one unit a new action and
 * optionally play it out, switch music with fades, show paged messages, play a sprite animation
 * and shake the cursor layer. Callers set the package and public fields first, then call the
 * matching method, which reads those fields. Most effects block the calling thread in a loop of
 * repaint, flushGraphics and Thread.sleep until they finish.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Director {

    int playerIndex;
    /**
     * Read only by changeHp: while false, a result of zero or below is raised to 1; while true, it
     * is stored as is (HP 3 with step -5 gives -2).
     */
    boolean allowNegative = false;

    /**
     * Adds or subtracts changeAmount to the HP of every unit, or only of the units of memberId, then
     * redraws once.
     */
    public final void applyHPChange() {
        // The sign comes from increasing: changeAmount 5 with increasing false gives a delta of
        // -5.
        final int delta = increasing ? changeAmount : -1 * changeAmount;// 가속or감속.
        final Unit[] list = game.units;
        // applyToAll true touches every unit; false keeps only units whose member id equals
        // memberId, so it can match several units or none.
        if (applyToAll) {// 해당 전원.
            for (int i = 0 ; i < list.length ; ++i) {
                changeHp(list[i], delta);
                list[i].refresh();
            }
        } else {// 해당 플레이어 유닛.
            for (int i = 0 ; i < list.length ; ++i) {
                if ((list[i].member).id == memberId) {
                    changeHp(list[i], delta);
                    list[i].refresh();
                }
            }
        }
        // All units are changed first, then one updateUnits and one flush show the result
        // together.
        game.updateUnits();
        game.canvas.flushGraphics();
    }

    /**
     * A unit at HP 0 stays at 0. Otherwise a non-positive result becomes 1 unless allowNegative
     * is set: HP 3 with step -5 gives 1.
     */
    private void changeHp(final Unit unit, final int delta) {
        int result = (unit.member).getCurHp() + delta;
        // A unit already at HP 0 is left at 0, so this path never revives a defeated unit, even
        // with a positive delta.
        if ((unit.member).getCurHp() == 0) {
            return;
        }
        (unit.member).setCurHp((result > 0) ? result : (allowNegative ? result : 1));
        unit.refresh();
    }

    /**
     * Same sign rule as applyHPChange, but over game.targets; with applyToAll false only the
     * target at currentIndex changes. There is no updateUnits or flush here, so the change shows
     * on the next redraw.
     */
    public final void applyTargetHPChange() {
        final int step = increasing ? changeAmount : -1 * changeAmount;
        final Unit[] list = game.targets;
        if (applyToAll) {// 해당 전원.
            for (int i = 0 ; i < list.length ; ++i) {
                changeHp(list[i], step);
            }
        } else {// 현재 대상만.
            for (int i = 0 ; i < list.length ; ++i) {
                // The loop matches only the index, so a currentIndex outside the array changes
                // nothing instead of throwing.
                if (i == currentIndex) {
                    changeHp(list[i], step);
                }
            }
        }
    }

    /**
     * MP counterpart of applyHPChange, using changeMp, which neither skips units at zero nor
     * clamps the result.
     */
    public final void applyMPChange() {
        final int step = increasing ? changeAmount : -1 * changeAmount;
        final Unit[] list = game.units;
        if (applyToAll) {// 해당 전원.
            for (int i = 0 ; i < list.length ; ++i) {
                changeMp(list[i], step);
            }
        } else {// 해당 플레이어 유닛.
            for (int i = 0 ; i < list.length ; ++i) {
                if ((list[i].member).id == memberId) {
                    changeMp(list[i], step);
                }
            }
        }
        game.updateUnits();
        game.canvas.flushGraphics();
    }

    /**
     * MP is not clamped here, so it can go to zero or below.
     */
    private static void changeMp(final Unit unit, final int step) {
        final int result = (unit.member).getCurMp() + step;
        (unit.member).setCurMp(result);
        unit.sync();
    }

    /**
     * MP counterpart of applyTargetHPChange; like it, it does not redraw.
     */
    public final void applyTargetMPChange() {
        final int step = increasing ? changeAmount : -1 * changeAmount;
        final Unit[] list = game.targets;
        if (applyToAll) {// 해당 전원.
            for (int i = 0 ; i < list.length ; ++i) {
                changeMp(list[i], step);
            }
        } else {// 현재 대상만.
            for (int i = 0 ; i < list.length ; ++i) {
                if (i == currentIndex) {
                    changeMp(list[i], step);
                }
            }
        }
    }

    /** 현재 대상을 깜빡이며 다른 캐릭터로 바꾼다. */
    public final void transformTarget() {
        // While skipping, the whole transform is bypassed, so the target keeps its old member and
        // sprite.
        if (Gate.isSkipping()) {
            return;
        }
        boolean finish = false;
        int step = 0;
        // forceRedraw stays true for the whole fade and is cleared only at step 10.
        game.targets[currentIndex].sprite.forceRedraw = true;
        while (false == finish) {
            repaintScene();
            game.canvas.flushGraphics();
            int color;
            // The tint's top byte is taken out, moved by 50 and shifted back into bits 24-31, with
            // the lower bits set to 0xffffff. Steps 1-5 subtract and steps 6-10 add, so the net
            // change over the ten steps is zero.
            if (++step <= 5) {// 알파를 50씩 내림
                color = 0xffffff | ((game.targets[currentIndex].sprite.tintColor >>> 24) - 50) << 24;
                game.targets[currentIndex].sprite.setTintColor(color);
            } else {// 알파를 50씩 올림
                color = 0xffffff | ((game.targets[currentIndex].sprite.tintColor >>> 24) + 50) << 24;
                game.targets[currentIndex].sprite.setTintColor(color);
            }
            // The member is swapped at step 5, the middle of the fade, and the new sprite carries
            // on from the same tint.
            if (step == 5) {
                // 발 위치를 유지한 채 캐릭터 교체
                final int bottom = game.targets[currentIndex].getY() + game.targets[currentIndex].sprite.height;
                game.targets[currentIndex].member = new current.HeroLoader().loadHero(transformActorId);
                // Both sprite references are cleared before refresh, and the next lines read
                // sprite.height, so refresh must rebuild the sprite for the new member.
                game.targets[currentIndex].sprite = null;
                game.targets[currentIndex].parentSprite = null;
                game.targets[currentIndex].refresh();
                final int x = game.targets[currentIndex].getX();
                final int y = bottom - game.targets[currentIndex].sprite.height;
                game.targets[currentIndex].setY(y);
                game.targets[currentIndex].sprite.setPosition(x, y);
                game.targets[currentIndex].sprite.forceRedraw = true;
                game.targets[currentIndex].sprite.setTintColor(color);
            } else if (step == 10) {
                game.targets[currentIndex].sprite.forceRedraw = false;
                game.targets[currentIndex].sprite.setTintColor(0xffffff);
                repaintScene();
                finish = true;
            }
            try {
                // Ten steps of 100 ms plus drawing time make the transform last about one second.
                Thread.sleep(100);
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** 현재 대상의 스프라이트를 위에서부터 2줄씩 드러낸다. */
    public final void revealTarget() {
        final Graphics g = game.graphics;
        // Runs only once per sprite, because visible is set before the animation starts.
        if (currentIndex < game.targetCount && !game.targets[currentIndex].sprite.visible) {
            // The target is filled to its maximum HP before it appears.
            game.targets[currentIndex].member.setCurHp(game.targets[currentIndex].getMaxHp());
            game.targets[currentIndex].refresh();
            game.targets[currentIndex].sprite.visible = true;
            final short width = game.targets[currentIndex].sprite.width;
            final short height = game.targets[currentIndex].sprite.height;
            final int x = game.targets[currentIndex].sprite.posX;
            final int y = game.targets[currentIndex].sprite.posY;
            // One frame per two rows: height 48 gives 24 frames, whose flushed regions are 0, 2,
            // ... 46 rows tall from the sprite's top.
            final int steps = height / 2;
            game.canvas.flushGraphics();
            for (int i = 0 ; i < steps ; i++) {
                final long startTime = Gate.now();
                // The whole sprite is painted into the buffer each frame, but only the top i*2
                // rows are copied to the screen.
                game.targets[currentIndex].sprite.paint(g);
                game.canvas.flushGraphics(x, y, width, i << 1);
                final long endTime = Gate.now();
                try {
                    // Sleeps the longer of the frame's own duration and 33 ms: a 10 ms frame
                    // sleeps 33 ms and a 50 ms frame sleeps 50 ms.
                    Thread.sleep(endTime - startTime > 33 ? endTime - startTime : 33);
                } catch (final InterruptedException ex) {
                    System.err.println("anime sperit err!!");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fixed to Gate.active in the constructor; applyAction still reads orderTable and swapIndex
     * from Gate.active directly.
     */
    Gate game;

    public Director(final int index) {
        playerIndex = index;
        game = Gate.active;
    }

    /***************************************************************************
     * action
     **************************************************************************/
    byte prevType = 0;
    /**
     * 0 picks a unit by memberId and 1 picks the target at currentIndex; any other value makes
     * applyAction return without change.
     */
    public int mode;
    /**
     * Kept between calls, so in mode 0 with no matching unit the previous call's index is used.
     */
    private int targetIndex;
    public byte actionType;
    public int actionValue;
    public int paramValue;
    public boolean restoreOrder;

    public String spriteName;
    public int frameWidth;
    public int frameHeight;
    /** 재생할 프레임 수 */
    public int frameCount;
    /**
     * When null, playSprite leaves the sprite's own frame sequence in place.
     */
    public int[] frameSequence=null;
    public long frameDelay = 33;// 프레임당 대기시간
    public int startX = 0;
    public int startY = LayoutConstants.layoutOffset;
    /**
     * When set, playSprite runs one extra frame and repaints the plain scene over it. The
     * increment goes into frameCount itself, so each such call raises it by one.
     */
    public boolean repeatLast = false;
    private boolean enabled = true;

    /**
     * Pixels moved per step in shakeLayer.
     */
    public int moveStep = 5;

    public long shakeDelay = 33;
    /** SHAKE 횟수. 오른>왼 >오. */
    public int shakeCount = 5;

    /** @return 실행여부 */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(final boolean flag) {
        enabled = flag;
    }

    /**
     * Gives the chosen unit a new action type, value and target index. With restoreOrder it moves
     * that unit to the order table's swap slot and runs the game loop until one action completes.
     * After that it swaps the table back and restores the unit's previous action.
     */
    public final void applyAction() {
        Unit receiver = null;
        // Mode 0 acts on the last unit whose member id is memberId. If none matches, targetIndex keeps
        // its value from the previous call.
        if (mode == 0) {
            for (int i = 0 ; i < game.unitCount ; ++i) {
                if ((game.units[i].member).id == memberId) {
                    targetIndex = i;
                }
            }
            // With unitCount 0, or an index left over from a larger list, receiver stays null and
            // the call returns.
            if (targetIndex < game.unitCount) {
                receiver = game.units[targetIndex];
            }
        } else if (mode == 1) {
            targetIndex = currentIndex;
            if (targetIndex < game.targetCount) {
                receiver = game.targets[targetIndex];
            }
        }
        if (receiver == null) {
            return;
        }

        // Saved only so the restoreOrder branch can put them back; without that branch the new
        // action stays on the unit.
        final byte prevActionType = receiver.actionType;
        final int prevActionValue = receiver.actionValue;
        final int prevTargetIndex = receiver.targetIndex;

        receiver.actionType = actionType;
        switch (actionType) {
            case 0:
                // Type 0 takes the member's tier as its value. A unit (mode 0) then aims at a
                // target, and a target (mode 1) aims at a unit.
                receiver.actionValue = (receiver.member).getTier();

                if (mode == 0) {
                    if (paramValue == -1) {
                        // The unsigned shift makes the value 0..65535, so the remainder is a valid
                        // index; a count of 0 throws ArithmeticException.
                        receiver.targetIndex = ((LayoutConstants.random.nextInt() >>> 16) % game.targetCount);
                    }
                    else {
                        receiver.targetIndex = (paramValue);
                    }
                } else if (mode == 1) {
                    if (paramValue == -1) {
                        receiver.targetIndex = ((LayoutConstants.random.nextInt() >>> 16) % game.unitCount);
                    }
                    else {
                        receiver.targetIndex = (paramValue);
                    }
                }
                break;
            case 1: {
                receiver.actionValue = actionValue;
                // The TileInfo type picks the target rule. Types 1 and 3 pick a unit, at random or
                // by paramValue, and type 5 picks a target the same way. Type 8 uses the
                // receiver's own index, and every other type takes paramValue as is.
                final current.TileInfo info = new current.TileInfo(actionValue);
                if (info.type != 1 && info.type != 3) {
                    if (info.type != 7) {
                        if (info.type == 5) {
                            if (paramValue == -1) {
                                receiver.targetIndex = ((LayoutConstants.random.nextInt() >>> 16) % game.targetCount);
                            }
                            else {
                                receiver.targetIndex = (paramValue);
                            }
                            break;
                        }
                        if (info.type == 8) {
                            // This is Director's targetIndex, the index of the receiver itself.
                            receiver.targetIndex = (targetIndex);
                            break;
                        }
                    }
                    receiver.targetIndex = (paramValue);
                    break;
                }
                if (paramValue == -1) {
                    receiver.targetIndex = ((LayoutConstants.random.nextInt() >>> 16) % game.unitCount);
                }
                else {
                    receiver.targetIndex = (paramValue);
                }
                break;
            }
        }

        if (restoreOrder) {
            final int[][] arr = Gate.active.orderTable;
            final int swapIndex = Gate.active.swapIndex;
            boolean isInOrder = false;
            int orderIndex = 0;
            for (int i = 0 ; i < arr.length ; ++i) {
                // The row is matched by team id and receiver index and swapped into swapIndex; if
                // no row matches, nothing is played and nothing is restored.
                if (arr[i][0] == receiver.getTeamId() && arr[i][1] == targetIndex) {
                    orderIndex = i;
                    final int[] temp;
                    temp = arr[i];
                    arr[i] = arr[swapIndex];
                    arr[swapIndex] = temp;
                    isInOrder = true;
                    break;
                }
            }
            if (isInOrder) {

                // Runs input, unit updates and a flush every 33 ms until animState reaches 3,
                // which is then marked 4, or until stateCode becomes 3 or 4.
                game.animState = 0;
                for (boolean condition = false; condition == false;) {
                    game.handleInput();
                    game.updateUnits();
                    game.canvas.flushGraphics();

                    if (game.animState == 3) {
                        game.animState = 4;
                        condition = true;
                    }
                    if (game.stateCode == 3
                    || game.stateCode == 4) {
                        condition = true;
                    }
                    try {
                        Thread.sleep(33);
                    } catch (final InterruptedException ex) {
                        System.err.println("direct run err!");
                        ex.printStackTrace();
                    }
                }
                game.animState = 4;
                // Swapping the same two indices again returns the table to its earlier order.
                final int[] temp;
                temp = arr[swapIndex];
                arr[swapIndex] = arr[orderIndex];
                arr[orderIndex] = temp;
                // 기존 설정 복구.
                receiver.actionType = prevActionType;
                receiver.actionValue = (prevActionValue);
                receiver.targetIndex = (prevTargetIndex);
            }
        }
    }

    /**
     * Draws into the back buffer only; each caller flushes when it needs the frame on screen.
     */
    private void repaintScene() {
        game.clearFrame(game.graphics);
        game.drawSprites();
        game.drawOverlay();
    }

    /**
     * Index into game.targets used by the target HP and MP, transform, reveal and mode 1 action
     * paths.
     */
    int currentIndex;
    int changeAmount = 0;
    boolean applyToAll = true;
    boolean increasing = true;
    int memberId;
    int effectType;
    /**
     * Hero id loaded by transformTarget at the fade's midpoint.
     */
    int transformActorId;
    boolean noSound;
    String message;
    boolean fadeOut;
    boolean fadeIn;
    String name;
    String labelText;
    int pendingCount;

    /***************************************************************************
     * sound
     **************************************************************************/

    String soundName;

    /** sound */
    public final void playMusic() {
        // With sound disabled, the current player is left untouched.
        if (!Settings.soundEnabled) {
            return;
        }

        // Read once, before any fade, as the target level for fade-in.
        final int level = Settings.getVolume();
        VolumeControl vc = null;
        /* 컨트롤, 레벨 */
        if (game.musicPlayer.getState() == Player.STARTED) {
            // fadeOut controls lowering the playing track by 10 every 300 ms, at most 10 steps. The
            // level is read back after each set because the control may adjust it.
            if (fadeOut) {
                vc = (VolumeControl)((Controllable)(game.musicPlayer)).getControl("VolumeControl");
                int fader = Settings.getVolume();
                // Each step lowers the level by 10, then reads it back: level 50 gives 40, 30, 20,
                // 10, 0, which is five steps taking 1.5 s.
                for (int step = 0 ; step < 10 && fader > 0 ; step++) {
                    fader -= 10;
                    vc.setLevel(fader);
                    fader = vc.getLevel();
                    try {
                        Thread.sleep(300);
                    } catch (final InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Stop and close happen only for a player in the STARTED state.
            try {
                game.musicPlayer.stop();
                game.musicPlayer.close();
            } catch (final MediaException ex) {
                ex.printStackTrace();
            }
        }
        // noSound ends the current track without starting another.
        if (noSound) {
            return;
        }
        try {
            final InputStream is = Gate.openResource(getClass(), "/sound/" + soundName);

            // The new player loops without end (-1) and starts at level 0, so nothing is heard
            // before the fade or the final setLevel.
            game.musicPlayer = Manager.createPlayer(is, "audio/midi");
            game.musicPlayer.prefetch();
            game.musicPlayer.setLoopCount(-1);
            vc = (VolumeControl)((Controllable)(game.musicPlayer)).getControl("VolumeControl");
            vc.setLevel(0);
            game.musicPlayer.start();

        } catch (final Exception ex) {
            System.err.println("load music No." + soundName + "fail");
            ex.printStackTrace();
            return;
        }

        // 페이드 in이면 볼륨 0->10씩 +한다!
        if (fadeIn) {
            int volume = 0;
            // Stops once the read-back level reaches the saved level, so it can land on the next
            // multiple of 10: level 35 ends at 40.
            for (int step = 0 ; step < 10 && volume < level ; step++) {
                volume += 10;
                vc.setLevel(volume);
                volume = vc.getLevel();
                try {
                    Thread.sleep(300);
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            vc.setLevel(level);
        }
    }

    /***************************************************************************
     * text
     **************************************************************************/
    /** 커서 레이어를 labelText로 다시 만든다. */
    public final void refreshLabel() {

        // The old layer's position is kept, the layer is rebuilt from labelText at 0,0, and it is
        // moved back to that position.
        final int currentX = ((Layer)(game.cursorLayer)).getX();
        final int currentY = ((Layer)(game.cursorLayer)).getY();
        game.cursorLayer = null;
        game.cursorLayer = PlayerMenu.createSprite(game.cursorLayer, "", (labelText), 0, 0);
        ((Layer)(game.cursorLayer)).setPosition(currentX, currentY);

        repaintScene();
        game.canvas.flushGraphics();
    }

    /***************************************************************************
     * message
     **************************************************************************/

    public final void splitMessage() {
        /* 메세지 쌓기 */
        final int width = ((game).lineWidth - 2);
        // Rounds up: a 25-character message with width 10 gives 2, then 3 after the remainder
        // check, so the pages are 0-10, 10-20 and 20-25. An empty message gives no pages, but
        // showMessagePages reads page 0 on its first frame.
        int splitCount = (int)(((message).length()) / (width));
        if (((message).length()) % (width) != 0) {
            ++splitCount;
        }/* 부분 딸려서 페이지가 한페이지 더 늘어나는 것 체크. */
        final Vector vec = new Vector();
        for (int index = 0 ; index < splitCount ; index++) {
            final int start = index * (width);
            if (index == splitCount - 1) {
                vec.addElement((message).substring(start, (message).length()));
            }
            else
            {
                vec.addElement((message).substring(start, start + (width)));
            }
        }

        showMessagePages(vec);
        return;
    }

    private void showMessagePages(final Vector vec) {
        boolean finish = false;
        int speakIndex = 0;
        // Entries 4-7 of the coordinate table hold the text position and the wait icon position.
        int textX = LayoutConstants.coordinates[4];
        int textY = LayoutConstants.coordinates[5];
        int speakX = LayoutConstants.coordinates[6];
        int speakY = LayoutConstants.coordinates[7];
        int animationFrame = 0;

        Image speakEffect = null;
        try {
            speakEffect = Image.createImage("/images/system/speak_wait.png");
        } catch (final Exception ex) {
            System.err.println("err!!");
            ex.printStackTrace();
        }
        long previousTime = Gate.now();

        while (false == finish) {

            game.clearFrame(game.graphics);
            game.drawSprites();
            game.drawOverlay();
            game.drawBackground(game.graphics,game.backgroundX);
            game.graphics.setColor(0xffffff);
            /* 메시지 텍스트 */
            game.currentText = (String)(vec.elementAt(speakIndex));
            game.graphics.drawString(game.currentText, textX, textY, Graphics.TOP | Graphics.LEFT);

            game.graphics.drawImage(speakEffect, speakX, speakY, Graphics.TOP | Graphics.HCENTER);

            game.canvas.flushGraphics();

            final int key = game.canvas.getKeyStates();
            // FIRE_PRESSED must be the only state set, since the whole key state is compared for
            // equality. A press counts only if more than 500 ms have passed since the last page
            // change, so a held key does not skip several pages.
            if ((key == GameCanvas.FIRE_PRESSED) || (key == -6)) {
                final long newTime = Gate.now();
                if (newTime - previousTime > 500) {
                    speakIndex++;
                    if (speakIndex == vec.size()) {
                        finish = true;
                    }
                    previousTime = newTime;
                }
            }

            // The wait icon sits 2 px lower on frames 11-20 and returns at frame 21, a bob of
            // about 0.7 s.
            animationFrame++;

            if (animationFrame > 10) {
                speakY = LayoutConstants.coordinates[7] + 2;
            }
            if (animationFrame > 20) {
                animationFrame = 0;
                speakY = LayoutConstants.coordinates[7];
            }

            try {
                Thread.sleep(33);
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /***************************************************************************
     * sprite
     **************************************************************************/

    public final void playSprite() {
        Sprite animation = null;
        // The layer is built from spriteName with the given frame size and placed at startX,
        // startY.
        animation = PlayerMenu.createSprite(animation, "", (spriteName), frameWidth, frameHeight);
        if (frameSequence != null) {
            animation.setFrameSequence(frameSequence);
        }
        ((Layer)(animation)).setPosition((startX), (startY));
        boolean playEnd = false;
        final Graphics g = game.graphics;
        int frames = 0;
        if (repeatLast) {// 프레임 1개 더 붙임.
            frameCount++;
        }
        repaintScene();

        for (; playEnd == false;) {
            repaintScene();
            animation.paint(g);

            ++frames;
            animation.nextFrame();
            // frames is raised before this check, so frameCount 4 paints four frames. A frameCount
            // of 0 or below never matches, and the loop does not end.
            if (frames == frameCount) {
                if (repeatLast) {
                    repaintScene();
                }
                playEnd = true;
            }
            game.canvas.flushGraphics();

            try {
                // frameDelay sets the time per frame, 33 ms by default.
                Thread.sleep(frameDelay);
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** 커서 레이어를 좌우로 흔든다. */
    public final void shakeLayer() {
        // Even steps move the layer right by moveStep and odd steps move it left; shakeCount 5
        // gives right, left, right, left, right, then a snap back to the start.
        boolean finish = false;
        int count = 0;
        final int x = ((Layer)(game.cursorLayer)).getX();
        final int y = ((Layer)(game.cursorLayer)).getY();
        final int width = ((Layer)(game.cursorLayer)).getWidth();
        final int height = ((Layer)(game.cursorLayer)).getHeight();
        while (false == finish) {
            game.graphics.setColor(0);
            // Fills the layer's starting bounds with black each step so its previous image is
            // cleared.
            game.graphics.fillRect(x, y, width, height);
            if (count % 2 == 0) {
                ((Layer)(game.cursorLayer)).move(moveStep, 0);
            } else {
                ((Layer)(game.cursorLayer)).move(-moveStep, 0);
            }
            count++;
            if (count == shakeCount) {
                ((Layer)(game.cursorLayer)).setPosition(x, y);
                finish = true;
            }
            repaintScene();
            game.drawForeground();
            game.canvas.flushGraphics();
            try {
                Thread.sleep(shakeDelay);
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
