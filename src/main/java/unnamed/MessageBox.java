/*
 * Reads a dialogue box definition from a stream and draws its text onto the shared game screen.
 * The constructor reads color ranges, caption, box position, strip flag, character interval and
 * style in that order. It then reads the label and alignment fields the style needs, and, for any
 * non-zero style, an image name and an optional icon. drawText paints the scene, the optional
 * strip, the frame, icon and label, and then the characters from start to end, over at most
 * maxLines lines. The layout fields it reads are not assigned in this class.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox extends Scene {

    /** 스피커 출력형 */
    int style;
    String caption;
    int charInterval;
    private boolean showStrip;
    int boxPosition;
    /**
     * Each row holds a color and a half-open range [start, end) of character indices in the text.
     */
    private int[][/* 0=color, 1=start, 2=end */] colorRanges;

    int labelPosition;
    boolean rightAligned;
    int imageAlign;

    String imageName;
    boolean hasIcon;
    String iconName;
    private int iconOffset;
    private int iconY;
    private int labelColor;
    private int labelShadowColor;
    private String labelText;
    int maxLines = 3;
    private boolean hasLabel;

    boolean hasNextLine;

    Image mainImage;
    Image picImage;

    int textY;
    int originX;
    int mainImageY;
    int labelY;

    int lineY0;
    int lineY1;
    int lineY2;
    int charsPerLine0;
    int charsPerLine1;
    int charsPerLine2;

    /*******************************************************************************
     * 생성자
     ******************************************************************************/
    MessageBox(DataInputStream in) {
        super.anchor = 1;
        try {
            // The count is a signed byte; a negative count throws NegativeArraySizeException,
            // which the IOException handler does not catch.
            colorRanges = new int[(int)in.readByte()][3];
            for (int i = 0 ; i < colorRanges.length ; i++)
            {colorRanges[i][0] = in.readInt();colorRanges[i][1] = in.readInt();colorRanges[i][2] = in.readInt();}
            caption = in.readUTF();// 텍스트
            boxPosition = in.readInt();
            showStrip = in.readBoolean();
            charInterval = in.readInt();
            /* 발화자 종류 */style = in.readInt();
            switch(style){
            case 1:
                hasLabel=in.readBoolean();
                if(hasLabel){
                    labelText=in.readUTF();
                    labelColor=in.readInt();
                    labelShadowColor=in.readInt();
                    labelPosition=in.readInt();
                }
                rightAligned=in.readBoolean();
                break;
            case 2:
                hasLabel=in.readBoolean();
                if(hasLabel){
                    labelText=in.readUTF();
                    labelColor=in.readInt();
                    labelShadowColor=in.readInt();
                    labelPosition=in.readInt();
                }
                rightAligned=in.readBoolean();
                imageAlign=in.readInt();
                break;
            case 3:
                hasLabel=in.readBoolean();
                if(hasLabel){
                    labelText=in.readUTF();
                    labelColor=in.readInt();
                    labelShadowColor=in.readInt();
                    labelPosition=in.readInt();
                }
                rightAligned=in.readBoolean();
                imageAlign=in.readInt();
                hasNextLine=in.readBoolean();
                break;
            }
            // Every non-zero style, including ones the switch does not handle, goes on to read
            // the image name and the icon block, so the stream must hold them.
            if(style!=0){
                imageName=in.readUTF();
                hasIcon=in.readBoolean();
                if(hasIcon){
                    iconName=in.readUTF();
                    iconOffset=in.readInt();
                    iconY=in.readInt();
                }
            }
        } catch(IOException e) {
            // Fields read before the failure keep their values and the rest keep their defaults.
            e.printStackTrace();
        }
    }

    /*******************************************************************************
     * 화면 출력
     ******************************************************************************/
    final boolean drawText(final String str, final Graphics g, final Image frame, final Image icon, final int x, final int start, final int end, final int charPerLine) {
        /* 변수 */
        boolean finish = false;
        int currentLine = 0;
        int charsUsed = 0;

        if (maxLines == 2) {
            charsPerLine0 = charPerLine;
            charsPerLine1 = charPerLine - 1;
        }

        final int defaultCharWidth = TitleCanvas.fontCharWidth;// 기본 문자 넓이pixel

        GameScreen.instance.drawScene();// 배경그리기

        if (showStrip) {
            MessageBox.paintStrip(0, textY);
        }

        if (style != 0) {// 따로 이미지 출력.

            g.drawImage(frame, originX, mainImageY, 0);
            if (icon != null) {
                // Right alignment measures from the frame's right edge: with frame width 100,
                // iconOffset 4 and icon width 20 the icon sits at originX + 76.
                if (rightAligned) {
                    /* 오른쪽 정렬 */
                    g.drawImage(icon, originX + frame.getWidth() - iconOffset - icon.getWidth(), mainImageY + iconY, 0);
                } else {
                    g.drawImage(icon, originX + iconOffset, mainImageY + iconY, 0);
                }

            }
            if (hasLabel) {

                /* 이름표 테두리 */
                g.setColor(labelShadowColor);

                // Four copies offset by one pixel in the shadow color form an outline around the
                // label.
                g.drawString(labelText, originX + 3, labelY - 1, 0);
                g.drawString(labelText, originX + 3, labelY + 1, 0);
                g.drawString(labelText, originX + 3 - 1, labelY, 0);
                g.drawString(labelText, originX + 3 + 1, labelY, 0);

                /* 이름표 */
                g.setColor(labelColor);

                g.drawString(labelText, originX + 3, labelY, 0);
            }
        }

        for (int counter = start; counter < end; ++counter) {// 지금부턴 단순히 문장을 나눠서 배열된 문장을 출력.
            // Later matching ranges override earlier ones. The color is never reset, so it carries
            // on past a range's end until another range matches.
            for (int i = 0; i < colorRanges.length; ++i) {
                if (counter >= colorRanges[i][1] && counter < colorRanges[i][2]) {
                    g.setColor(colorRanges[i][0]);
                }
            }

            // A newline moves to the next line without drawing. Characters after the last line are
            // skipped, but the loop still runs to end.
            if ((str.charAt(counter)) == '\n') {
                ++currentLine;
                charsUsed = 0;
            } else if (currentLine < maxLines) {
                /* 출력 */
                switch (currentLine) {
                    case 0:
                        g.drawChar(str.charAt(counter), x + charsUsed/* 라인 내 글자 카운트 */* defaultCharWidth, lineY0, 0);
                        ++charsUsed;
                        if (charsUsed >= charsPerLine0) {
                            ++currentLine;
                            charsUsed = 0;
                        }
                        break;
                    case 1:
                        g.drawChar(str.charAt(counter), x + charsUsed/* 라인 내 글자 카운트 */* defaultCharWidth, lineY1, 0);
                        ++charsUsed;
                        if (charsUsed >= charsPerLine1) {
                            ++currentLine;
                            charsUsed = 0;
                        }
                        break;
                    case 2:
                        g.drawChar(str.charAt(counter), x + charsUsed/* 라인 내 글자 카운트 */* defaultCharWidth, lineY2, 0);
                        ++charsUsed;
                        if (charsUsed >= charsPerLine2) {
                            ++currentLine;
                        }
                        break;
                }
            }
        }
        // Returns true once the text has filled or passed the last allowed line.
        if (currentLine >= maxLines) {
            finish = true;
        }
        return finish;
    }


    /*******************************************************************************
     * 대사창 띠를 화면 너비만큼 그린다.
     ******************************************************************************/
    public static void paintStrip(int startX, final int y) {

        // Frame 0 goes at startX, frame 1 every 14 px after it, and frame 2 at the right edge.
        // With a 176 px screen and startX 0 the middle pieces land at 14 through 182, and the end
        // piece at 162 is painted over them.
        GameScreen.instance.speakFrame.setFrame(0);
        GameScreen.instance.speakFrame.setPosition(startX, y);
        GameScreen.instance.speakFrame.paint(GameScreen.instance.graphics);

        GameScreen.instance.speakFrame.setFrame(1);
        while (startX < TitleCanvas.screenWidth) {
            startX += 14;/* 현재 출력 픽셀 + 조각 너비 */
            GameScreen.instance.speakFrame.setPosition(startX, y);
            GameScreen.instance.speakFrame.paint(GameScreen.instance.graphics);
        }
        GameScreen.instance.speakFrame.setFrame(2);
        GameScreen.instance.speakFrame.setPosition(TitleCanvas.screenWidth - 14, y);
        GameScreen.instance.speakFrame.paint(GameScreen.instance.graphics);
    }

    /** 한 프레임이 33ms가 되도록 남은 시간만큼 쉰다. */
    static void pause(final long frameStartTime) {
        long currentTime = 0;
        long previousIdle = 0;

        currentTime = System.currentTimeMillis();
        // A frame that took 20 ms sleeps 13 ms; one of 33 ms or more does not sleep.
        previousIdle = currentTime - frameStartTime;
        if (previousIdle < 33) {
            final int sleepTime = (int)(33 - previousIdle);
            TitleCanvas.sleep(sleepTime);
        }
    }
}
