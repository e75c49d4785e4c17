/*
 * Runs a shop screen on a GameCanvas, either buying (mode 1) or selling (mode 2) from a mixed list
 * of Item and Equipment entries in items. The constructor loads sprites into fields and a
 * LayerManager. paintBuy or paintSell then draws the background layers, the money header, a window
 * of visibleCount rows starting at scrollOffset, party stat comparisons, a scrolling description
 * and scroll arrows, and stores the highlighted entry in selectedItem or selectedEquip. buy and
 * sell act on that stored selection: they run a blocking yes/no loop, change the shared
 * inventory's money and counts, then repaint. equipInfo carries the owned count from loadEquipInfo
 * and drawSlot into the message that drawWrapped prints.
 */
package unnamed;

import current.Equipment;
import current.Inventory;
import current.Item;
import current.Member;
import current.RPGMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class TradeScreen {
    
    /**
     * Number of list rows drawn at once; the paint loops and drawArrows both use it as the window
     * size.
     */
    int visibleCount = 4;
    
    Graphics graphics;

    boolean open = true;

    /**
     * 1 makes drawWrapped repaint with paintBuy and lets drawSlot add equipped copies to the
     * count; 2 makes drawWrapped repaint with paintSell; any other value leaves drawWrapped
     * drawing over the current screen.
     */
    int mode;

    private String title;

    private String imageFolder;

    private Sprite portrait;

    private Sprite infoBg;

    private Sprite infoTop;

    private Sprite infoMid;

    private Sprite infoBottom;

    private Sprite itemIcon;

    private Sprite tradeCursor;

    private Sprite titleCursor;

    private Sprite moneyBg;

    private Sprite moneyDigits;

    private Sprite addDigits;

    private Sprite delDigits;

    private Sprite slot0;

    private Sprite slot1;

    private Sprite slot2;

    private Sprite arrow;

    private Sprite atkIcon;

    private Sprite defIcon;

    private Sprite addSign;

    private Sprite delSign;

    private Sprite arrowFlipped;

    private Sprite equippedSign;

    /**
     * Vertical pitch in pixels between list rows, also used as the line spacing of wrapped
     * messages.
     */
    private int rowHeight = 18;

    /**
     * Absolute index into items of the highlighted entry; the paint loops compare it with
     * scrollOffset plus the row number.
     */
    int selectedIndex;

    /**
     * Index of the first visible entry; the paint loops read scrollOffset through scrollOffset +
     * min(size, visibleCount) - 1, so that whole range must exist in items.
     */
    int scrollOffset;

    /**
     * Slot 0 is tested against zero to decide whether the owned-count message appears, and slot 1
     * is the count written into that message.
     */
    int[] equipInfo = new int[2];

    /**
     * The paint loops set one of selectedItem and selectedEquip for the highlighted row and clear
     * the other; buy, sell, drawName and drawSlot act on whichever one is non-null.
     */
    private Item selectedItem;

    private Equipment selectedEquip;

    /**
     * Only Item and Equipment elements are drawn; any other element still uses up a row index but
     * paints nothing.
     */
    Vector items;

    /**
     * Screen positions add TitleCanvas.offsetX and offsetY so the 176 by 200 layout lands inside
     * the clip set in the constructor.
     */
    private int titleX = 6 + TitleCanvas.offsetX;

    private int titleY = 4 + TitleCanvas.offsetY;

    private int moneyX = 160 + TitleCanvas.offsetX;

    private int moneyY = 9 + TitleCanvas.offsetY;

    private int prevArrowX = 158 + TitleCanvas.offsetX;

    private int prevArrowY = 58 + TitleCanvas.offsetY;

    private int nextArrowX = 158 + TitleCanvas.offsetX;

    private int nextArrowY = 132 + TitleCanvas.offsetY;

    private int slotX = 6 + TitleCanvas.offsetX;

    private int slotY = 25 + TitleCanvas.offsetY;

    private int iconX = 7 + TitleCanvas.offsetX;

    private int listY = 65 + TitleCanvas.offsetY;

    private int countX = 130 + TitleCanvas.offsetX;

    private int countY = 68 + TitleCanvas.offsetY;

    int nameStartX = 88 + TitleCanvas.offsetX;

    private int nameY = 138 + TitleCanvas.offsetY;

    /**
     * No offset here because the portrait is a layer, and LayerManager.paint adds the offset when
     * the layers are drawn.
     */
    private int portraitX = 5;

    private int portraitY = 161;

    /**
     * Index just after the last '/' in nameChars, found again on every info paint.
     */
    private int pathEnd;

    private String okText = TextResources.yes();

    private String cancelText = TextResources.no();

    private String emptyText = TextResources.pressAnyKeyToExit();

    private char[] nameChars = TextResources.hasItemsMessage();

    private char[] noneChars = TextResources.noItemMessage();

    private char[] fullChars = TextResources.tooManyItemsMessage();

    private char[] unaffordableChars = TextResources.noMoneyMessage();

    private String sellHint = TextResources.confirmSellPrompt();

    private String buyHint = TextResources.confirmBuyPrompt();

    private int okX = 92 + TitleCanvas.offsetX;

    private int cancelX = 132 + TitleCanvas.offsetX;

    private int buttonY = 179 + TitleCanvas.offsetY;

    private int okCursorX = 70 + TitleCanvas.offsetX;

    private int cancelCursorX = 112 + TitleCanvas.offsetX;

    private Vector memberList;

    /**
     * Quantity shown between the cursor arrows and used as the amount for buy and sell; sell sets
     * it back to 0 after a confirmed sale.
     */
    int tradeCount;

    /**
     * Entries 0 to 9 are picked by digit value; entry 10 pre-fills the count positions before the
     * digits are written.
     */
    private char[] digitChars = TextResources.digits();

    /**
     * Characters per message line, computed in the constructor from the width left beside the
     * portrait.
     */
    private int charsPerLine;

    private int hintX = 52 + TitleCanvas.offsetX;

    private int hintY = 160 + TitleCanvas.offsetY;

    private Member[] members;

    private LayerManager layers = new LayerManager();

    GameCanvas canvas;

    /**
     * Buy prices are shown and charged as price * multiplier; sell prices are price / multiplier
     * using integer division.
     */
    private int multiplier;

    private int textX;

    private int whiteColor = 0xFFFFFF;

    private int highlightColor = 0xEEFB04;

    /**
     * A description longer than this many characters scrolls in drawName instead of being centred.
     */
    private int maxNameChars = 168 / TitleCanvas.fontCharWidth;

    /**
     * Current x of the scrolling description; drawName moves it two pixels left on each call.
     */
    int nameScroll = nameStartX;

    public TradeScreen(GameCanvas canvas, Graphics graphics, Vector items, int mode, int multiplier, String imageFolder, String title, String nameText, String noneText, String fullText, String unaffordableText) {
        this.canvas = canvas;
        this.graphics = graphics;
        this.items = items;
        this.mode = mode;
        this.multiplier = multiplier;
        this.imageFolder = imageFolder;
        this.title = title;
        // An empty argument keeps the TextResources default message; any other text replaces it.
        if (!nameText.equals("")) {
            nameChars = nameText.toCharArray();
        }
        if (!noneText.equals("")) {
            noneChars = noneText.toCharArray();
        }
        if (!fullText.equals("")) {
            fullChars = fullText.toCharArray();
        }
        if (!unaffordableText.equals("")) {
            unaffordableChars = unaffordableText.toCharArray();
        }
        // Confines all later drawing to the 176 by 200 area at the screen offset.
        graphics.setClip(TitleCanvas.offsetX, TitleCanvas.offsetY, 176, 200);
        loadSprites();
        // Example: a 40 pixel portrait and 6 pixel characters give (176 - 40 - 8) / 6 = 21
        // characters per line.
        charsPerLine = (176 - portrait.getWidth() - 8) / TitleCanvas.fontCharWidth;
        // Centres the text block in the space right of the portrait; with the numbers above, the
        // block is 126 pixels wide, so textX = offsetX + 40 + (136 - 126) / 2 = offsetX + 45.
        textX = TitleCanvas.offsetX + portrait.getWidth() + (176 - portrait.getWidth() - charsPerLine * TitleCanvas.fontCharWidth) / 2;
    }

    private void loadSprites() {
        Image image = null;
        // Returns before any sprite or layer is created when Gate.blocksLoading() is true.
        if (Gate.blocksLoading()) {
            return;
        }
        image = TitleCanvas.loadImage("/images/system/trade_number_money.png");
        // The digit sheet is split into ten equal frames, so the frame index equals the digit
        // value.
        moneyDigits = new Sprite(image, image.getWidth() / 10, image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade_cursor.png");
        tradeCursor = new Sprite(image, image.getWidth(), image.getHeight());
        tradeCursor.setPosition(TitleCanvas.offsetX, listY);
        image = TitleCanvas.loadImage("/images/system/title_cursor.png");
        titleCursor = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/item_icon.png");
        // Six icon frames; the paint loops select one with item.icon or equipment.kind.
        itemIcon = new Sprite(image, image.getWidth() / 6, image.getHeight());
        image = TitleCanvas.loadImage("/images/system/info_money_bg.png");
        moneyBg = new Sprite(image, image.getWidth(), image.getHeight());
        moneyBg.setPosition(116 + TitleCanvas.offsetX, 4 + TitleCanvas.offsetY);
        image = TitleCanvas.loadImage("/images/" + imageFolder);
        portrait = new Sprite(image, image.getWidth(), image.getHeight());
        portrait.setPosition(portraitX, portraitY);
        image = TitleCanvas.loadImage("/images/system/arrow.png");
        // Frames 0 and 1 are the up and down list arrows; arrowFlipped shares the same image
        // rotated 90 degrees and is used for the arrows around the cursor count.
        arrow = new Sprite(image, image.getWidth() / 2, image.getHeight());
        arrowFlipped = new Sprite(image, image.getWidth() / 2, image.getHeight());
        arrowFlipped.setTransform(Sprite.TRANS_ROT90);
        image = TitleCanvas.loadImage("/images/system/info_atk.png");
        atkIcon = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/info_def.png");
        defIcon = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade_add.png");
        addSign = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade_del.png");
        delSign = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade__usingequipment.png");
        equippedSign = new Sprite(image, image.getWidth(), image.getHeight());
        // Each party member gets a slot sprite cut from its icon sheet as 3 by 4 frames, shown at
        // frame 0; slots sit 56 pixels apart, and the array has room for three members, one per
        // slot.
        memberList = RPGMIDlet.instance.party.members;
        members = new Member[3];
        for (int i = 0; i < memberList.size(); i++) {
            members[i] = ((Member) memberList.elementAt(i));
            image = TitleCanvas.loadImage("/images/" + members[i].iconName);
            switch(i) {
                case 0:
                    slot0 = new Sprite(image, image.getWidth() / 3, image.getHeight() / 4);
                    slot0.setPosition(slotX, slotY);
                    break;
                case 1:
                    slot1 = new Sprite(image, image.getWidth() / 3, image.getHeight() / 4);
                    slot1.setPosition(slotX + 56, slotY);
                    break;
                case 2:
                    slot2 = new Sprite(image, image.getWidth() / 3, image.getHeight() / 4);
                    slot2.setPosition(slotX + 112, slotY);
                    break;
            }
        }
        image = TitleCanvas.loadImage("/images/system/info_bg.png");
        infoBg = new Sprite(image, image.getWidth(), image.getHeight());
        image = TitleCanvas.loadImage("/images/system/info_bg2.png");
        // Three bands are cropped from info_bg2 and each is placed at the coordinates it had in
        // the source image, so together they rebuild those parts of the panel.
        infoTop = new Sprite(Image.createImage(image, 1, 23, 174, 12 + 23, Sprite.TRANS_NONE));
        infoTop.setPosition(1, 23);
        infoMid = new Sprite(Image.createImage(image, 2, 23 + 40, 172, 75, Sprite.TRANS_NONE));
        infoMid.setPosition(2, 23 + 40);
        infoBottom = new Sprite(Image.createImage(image, 2, 23 + 40 + 75 + 21, 172, 19 + 20, Sprite.TRANS_NONE));
        infoBottom.setPosition(2, 23 + 40 + 75 + 21);
        image = TitleCanvas.loadImage("/images/system/trade_number_addability.png");
        addDigits = new Sprite(image, image.getWidth() / 10, image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade_number_delability.png");
        delDigits = new Sprite(image, image.getWidth() / 10, image.getHeight());
        image = TitleCanvas.loadImage("/images/system/trade_explainbg.png");
        // LayerManager draws index 0 on top, so the portrait appears over the panel bands and
        // infoBg lies under all of them.
        layers.setViewWindow(0, 0, 176, 200);
        layers.append(portrait);
        layers.append(infoTop);
        layers.append(infoMid);
        layers.append(infoBottom);
        layers.append(infoBg);
    }

    /**
     * drawDigits draws leftwards from its x, so moneyX is the position of the rightmost money
     * digit.
     */
    private void drawHeader() {
        graphics.setColor(0);
        graphics.drawString(title, titleX, titleY, Graphics.TOP | Graphics.LEFT);
        moneyBg.paint(graphics);
        drawDigits(RPGMIDlet.instance.inventory.money, moneyX, moneyY);
    }

    private void drawSlots() {
        if (slot0 != null) {
            // The third argument is the x of the rightmost stat digit for that slot: 54, 110 and
            // 166 for the three slots.
            drawSlot(slot0, 0, 56 - 2);
        }
        if (slot1 != null) {
            drawSlot(slot1, 1, 166 - 56);
        }
        if (slot2 != null) {
            drawSlot(slot2, 2, 278 - 112);
        }
    }

    /**
     * Paints one party slot and, when equipment is selected and this member may wear it, draws
     * attack and defense icons beside the slot and the stat change against what the member wears
     * in the same kind.
     */
    private void drawSlot(Sprite slot, int memberIndex, int offsetX) {
        slot.paint(graphics);
        if (selectedEquip != null) {
            int memberId = members[memberIndex].id;
            // stats are compared only for members that may wear the selected equipment
            boolean wearable = false;
            // Linear search of memberIds; a member not listed gets only the slot picture.
            for (int k = 0; k < selectedEquip.memberIds.length; k++) {
                if (memberId == selectedEquip.memberIds[k]) {
                    wearable = true;
                    break;
                }
            }
            if (!wearable) {
                return;
            }
            atkIcon.setPosition(slot.getX() + slot.getWidth(), slot.getY());
            atkIcon.paint(graphics);
            defIcon.setPosition(slot.getX() + slot.getWidth(), slot.getY() + atkIcon.getHeight() + 7);
            defIcon.paint(graphics);
            // Kind 0 compares attack and prints it at y 28; every other kind compares defense at y
            // 46.
            Equipment equip = members[memberIndex].getItemAt(selectedEquip.kind);
            if (selectedEquip.kind == 0) {
                int atk = 0;
                if (equip != null) {
                    atk = equip.attack;
                    if (equip.id != selectedEquip.id) {
                        // Example: selected attack 12 against equipped attack 8 draws +4; against
                        // 15 it draws -3 in the del digits.
                        drawNumber(selectedEquip.attack - atk, offsetX + TitleCanvas.offsetX, 28 + TitleCanvas.offsetY);
                    } else {
                        equippedSign.setPosition(atkIcon.getX() + atkIcon.getWidth(), atkIcon.getY());
                        equippedSign.paint(graphics);
                        // The member already wears this very equipment, so equipInfo counts it as
                        // owned: it becomes count 1 if nothing was recorded, or it is reloaded
                        // from the inventory and, in buy mode, raised by one for the worn copy.
                        if (equipInfo[0] == 0) {
                            equipInfo[0] = selectedEquip.id;
                            equipInfo[1] = 1;
                        } else {
                            loadEquipInfo(selectedEquip.id);
                            if (mode == 1) {
                                equipInfo[1]++;
                            }
                        }
                    }
                } else {
                    // Nothing equipped in that kind, so the full attack value is drawn as a gain.
                    drawNumber(selectedEquip.attack, offsetX + TitleCanvas.offsetX, 28 + TitleCanvas.offsetY);
                }
            } else {
                int def = 0;
                if (equip != null) {
                    def = equip.defense;
                    if (equip.id != selectedEquip.id) {
                        drawNumber(selectedEquip.defense - def, offsetX + TitleCanvas.offsetX, 46 + TitleCanvas.offsetY);
                    } else {
                        equippedSign.setPosition(defIcon.getX() + defIcon.getWidth(), defIcon.getY());
                        equippedSign.paint(graphics);
                        if (equipInfo[0] == 0) {
                            equipInfo[0] = equip.id;
                            equipInfo[1] = 1;
                        } else {
                            loadEquipInfo(equip.id);
                            if (mode == 1) {
                                equipInfo[1]++;
                            }
                        }
                    }
                } else {
                    // Nothing equipped in that kind, so the full defense value is drawn as a gain.
                    drawNumber(selectedEquip.defense, offsetX + TitleCanvas.offsetX, 46 + TitleCanvas.offsetY);
                }
            }
        }
    }

    /**
     * Lays out the row right to left: arrow frame 0 sits 5 pixels from the right edge, the count
     * is drawn ending just left of it, and arrow frame 1 is placed one digit width further left.
     */
    private void drawCursor(int row) {
        tradeCursor.setPosition(TitleCanvas.offsetX, listY + row * rowHeight);
        tradeCursor.paint(graphics);
        arrowFlipped.setFrame(0);
        arrowFlipped.setPosition(176 - arrowFlipped.getWidth() - 5 + TitleCanvas.offsetX, listY + row * rowHeight + 1);
        arrowFlipped.paint(graphics);
        drawDigits(tradeCount, 176 - arrowFlipped.getWidth() - moneyDigits.getWidth() - 5 + TitleCanvas.offsetX, listY + row * rowHeight + 3);
        arrowFlipped.setFrame(1);
        arrowFlipped.setPosition(176 - (arrowFlipped.getWidth() << 1) - moneyDigits.getWidth() - 5 + TitleCanvas.offsetX, listY + row * rowHeight + 1);
        arrowFlipped.paint(graphics);
    }

    private void drawName() {
        if (selectedItem != null) {
            graphics.setColor(0);
            // Example with 6 pixel characters: maxNameChars is 28, so a 40 character description
            // scrolls; it wraps once nameScroll falls below offsetX - 240, then restarts at
            // offsetX + 168, the right edge of the text area.
            if (selectedItem.description.length() > maxNameChars) {
                nameScroll = nameScroll - 2;
                if (nameScroll < -selectedItem.description.length() * TitleCanvas.fontCharWidth + TitleCanvas.offsetX) {
                    nameScroll = (maxNameChars * TitleCanvas.fontCharWidth) + TitleCanvas.offsetX;
                }
                graphics.drawString(selectedItem.description, nameScroll + 2, nameY, Graphics.TOP | Graphics.LEFT);
            } else {
                nameScroll = nameStartX;
                // HCENTER makes nameStartX + 2 the centre of a short description, and nameScroll
                // is reset so a later long text starts scrolling from there.
                graphics.drawString(selectedItem.description, nameScroll + 2, nameY, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (selectedEquip != null) {
            graphics.setColor(0);
            if (selectedEquip.description.length() > maxNameChars) {
                nameScroll = nameScroll - 2;
                if (nameScroll < -selectedEquip.description.length() * TitleCanvas.fontCharWidth + TitleCanvas.offsetX) {
                    nameScroll = (maxNameChars * TitleCanvas.fontCharWidth) + TitleCanvas.offsetX;
                }
                graphics.drawString(selectedEquip.description, nameScroll + 2, nameY, Graphics.TOP | Graphics.LEFT);
            } else {
                nameScroll = nameStartX;
                graphics.drawString(selectedEquip.description, nameScroll + 2, nameY, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * The up arrow appears only when rows are hidden above, and the down arrow only when items
     * extends past the visible window.
     */
    private void drawArrows() {
        if (scrollOffset > 0) {
            arrow.setPosition(prevArrowX, prevArrowY);
            arrow.setFrame(0);
            arrow.paint(graphics);
        }
        if (scrollOffset + visibleCount < items.size()) {
            arrow.setPosition(nextArrowX, nextArrowY);
            arrow.setFrame(1);
            arrow.paint(graphics);
        }
    }

    /**
     * Draws the buy list; with showInfo it also prints the owned count, or noneChars when the
     * highlighted thing is not owned.
     */
    public final void paintBuy(boolean showInfo) {
        layers.paint(graphics, TitleCanvas.offsetX, TitleCanvas.offsetY);
        drawHeader();
        Object object = null;
        Item item = null;
        Equipment equipment = null;
        int row = 0;
        // The row count is capped by the list size, so a list shorter than visibleCount draws only
        // its own rows.
        for (int i = 0, count = Math.min(items.size(), visibleCount); i < count; i++) {
            object = items.elementAt(scrollOffset + i);
            if (object instanceof Item) {
                item = (Item) object;
                // The highlighted row sets the selection and refreshes equipInfo before drawSlots
                // runs, so drawSlot's equipped-copy adjustment starts from fresh inventory data on
                // every frame.
                if (selectedIndex == scrollOffset + i) {
                    graphics.setColor(highlightColor);
                    row = i;
                    drawCursor(row);
                    selectedItem = item;
                    selectedEquip = null;
                    loadEquipInfo(item.id);
                } else {
                    graphics.setColor(whiteColor);
                }
                itemIcon.setFrame(item.icon);
                itemIcon.setPosition(iconX, listY + rowHeight * i);
                itemIcon.paint(graphics);
                // Example: price 10 with multiplier 2 shows 20.
                drawDigits(item.price * multiplier, countX, countY + rowHeight * i);
                graphics.drawString(item.name, iconX + itemIcon.getWidth(), listY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
            } else if (object instanceof Equipment) {
                equipment = (Equipment) object;
                if (selectedIndex == scrollOffset + i) {
                    graphics.setColor(highlightColor);
                    row = i;
                    drawCursor(row);
                    selectedEquip = equipment;
                    selectedItem = null;
                    loadEquipInfo(equipment.id);
                } else {
                    graphics.setColor(whiteColor);
                }
                itemIcon.setFrame(equipment.kind);
                itemIcon.setPosition(iconX, listY + rowHeight * i);
                itemIcon.paint(graphics);
                drawDigits(equipment.price * multiplier, countX, countY + rowHeight * i);
                graphics.drawString(equipment.itemName, iconX + itemIcon.getWidth(), listY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
            }
        }
        drawSlots();
        drawName();
        drawArrows();
        if (showInfo) {
            graphics.setColor(whiteColor);
            // the owned count is written into the message right after its last '/'
            for (int i = 0; i < nameChars.length; i++) {
                if (nameChars[i] == '/') {
                    pathEnd = i + 1;
                }
            }
            // Clears the two positions starting at the last '/' with glyph 10 before the count is
            // written in.
            nameChars[pathEnd - 1] = digitChars[10];
            nameChars[pathEnd] = digitChars[10];
            if (equipInfo[0] != 0) {
                int value = equipInfo[1];
                int pos = 0;
                // Digits are written right to left starting at pathEnd; a count of 12 puts 2 at
                // pathEnd and 1 at pathEnd - 1, and larger counts reach further left.
                while (value > 0) {
                    int digit = value % 10;
                    nameChars[pathEnd - pos] = digitChars[digit];
                    value -= digit;
                    value /= 10;
                    pos++;
                }
                drawWrapped(nameChars, charsPerLine);
            } else {
                drawWrapped(noneChars, charsPerLine);
            }
        }
        // Runs after every other drawing so the bottom bar is cleared last.
        TitleCanvas.clearBottomBar(graphics);
    }

    /**
     * Blocking purchase of tradeCount units of the selected entry after a yes/no prompt; returns
     * at once when Gate.blocksBuying() is true.
     */
    public final void buy() {
        Object key = null;
        if (Gate.blocksBuying()) {
            return;
        }
        // Spins until every key is released so the key that opened the prompt cannot answer it
        // straight away.
        while (canvas.getKeyStates() != 0) {
        }
        int gameKey = canvas.getKeyStates();
        boolean choice = false;
        // Exits only when the key state equals FIRE_PRESSED alone, so fire held together with
        // another key does not confirm; the frame for that last poll is still painted.
        while (gameKey != GameCanvas.FIRE_PRESSED) {
            gameKey = canvas.getKeyStates();
            paintBuy(false);
            graphics.setColor(whiteColor);
            graphics.drawString(buyHint, hintX, hintY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(okText, okX, buttonY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(cancelText, cancelX, buttonY, Graphics.TOP | Graphics.LEFT);
            // The choice starts at no and carries over between frames until left or right changes
            // it.
            switch(gameKey) {
                case GameCanvas.LEFT_PRESSED:
                    choice = true;
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    choice = false;
                    break;
            }
            if (choice) {
                graphics.setColor(highlightColor);
                graphics.drawString(okText, okX, buttonY, Graphics.TOP | Graphics.LEFT);
                titleCursor.setPosition(okCursorX, buttonY);
            } else {
                graphics.setColor(highlightColor);
                graphics.drawString(cancelText, cancelX, buttonY, Graphics.TOP | Graphics.LEFT);
                titleCursor.setPosition(cancelCursorX, buttonY);
            }
            titleCursor.paint(graphics);
            canvas.flushGraphics();
            TitleCanvas.sleep(100);
        }
        if (choice) {
            int actualCount, totalCost;
            if (selectedItem != null) {
                // Affordability is checked against the full requested quantity before any item is
                // added.
                if ((totalCost = selectedItem.price * tradeCount * multiplier) <= RPGMIDlet.instance.inventory.money) {
                    // addItem returns how many units actually fit, and only those units are
                    // charged.
                    actualCount = RPGMIDlet.instance.inventory.addItem(selectedItem.id, tradeCount);
                    totalCost = selectedItem.price * multiplier * actualCount;
                    // Example: price 10, multiplier 2, tradeCount 3 costs 60; with 100 money and
                    // room for 2, only 40 is spent and the full message is shown.
                    if (actualCount < tradeCount) {
                        if (actualCount > 0) {
                            RPGMIDlet.instance.inventory.spendMoney(totalCost);
                        }
                        drawWrapped(fullChars, charsPerLine);
                    } else {
                        RPGMIDlet.instance.inventory.spendMoney(totalCost);
                        loadEquipInfo(selectedItem.id);
                        paintBuy(true);
                    }
                } else {
                    drawWrapped(unaffordableChars, charsPerLine);
                }
            } else if (selectedEquip != null) {
                if ((totalCost = selectedEquip.price * tradeCount * multiplier) <= RPGMIDlet.instance.inventory.money) {
                    actualCount = RPGMIDlet.instance.inventory.addEquipment(selectedEquip, tradeCount);
                    totalCost = selectedEquip.price * multiplier * actualCount;
                    if (actualCount < tradeCount) {
                        if (actualCount > 0) {
                            RPGMIDlet.instance.inventory.spendMoney(totalCost);
                        }
                        drawWrapped(fullChars, charsPerLine);
                    } else {
                        RPGMIDlet.instance.inventory.spendMoney(totalCost);
                        loadEquipInfo(selectedEquip.id);
                        paintBuy(true);
                    }
                } else {
                    drawWrapped(unaffordableChars, charsPerLine);
                }
            }
        } else {
            // A cancelled purchase only repaints with the info message.
            paintBuy(true);
        }
        canvas.flushGraphics();
        TitleCanvas.sleep(1000);
        // Waits for release so the confirming key does not carry into the next screen.
        while (canvas.getKeyStates() != 0) {
        }
    }

    /**
     * Looks up the id among items first and then among equipment, copying the two-value record
     * into equipInfo, or zeros when neither lookup finds it.
     */
    private void loadEquipInfo(int sortIndex) {
        Inventory inventory = RPGMIDlet.instance.inventory;
        int[] currentEquip = inventory.findItem(sortIndex);
        if (currentEquip == null) {
            currentEquip = inventory.findEquipment(sortIndex);
        }
        if (currentEquip != null) {
            equipInfo[0] = currentEquip[0];
            equipInfo[1] = currentEquip[1];
        } else {
            equipInfo[0] = 0;
            equipInfo[1] = 0;
        }
    }

    /**
     * Draws a signed change right to left from x, stepping by the money digit width, and puts the
     * plus or minus sign one step left of the last digit.
     */
    private void drawNumber(int number, int x, int y) {
        int digit;
        if (number >= 0) {
            addDigits.setPosition(x, y);
            // Zero draws a single 0 followed by a plus sign, because the loop below does nothing
            // for zero.
            if (number == 0) {
                addDigits.setFrame(0);
                addDigits.paint(graphics);
                addDigits.move(-moneyDigits.getWidth(), 0);
            }
            for (int remaining = number; remaining > 0; remaining /= 10) {
                digit = remaining % 10;
                addDigits.setFrame(digit);
                addDigits.paint(graphics);
                addDigits.move(-moneyDigits.getWidth(), 0);
                // Subtracting the digit before the division leaves the quotient unchanged; example
                // 305 paints 5, 0 and 3 at x, x - w and x - 2w.
                remaining -= digit;
            }
            addSign.setPosition(addDigits.getX(), y);
            addSign.paint(graphics);
        } else {
            delDigits.setPosition(x, y);
            // Example: -12 paints 2 at x, 1 at x - w and the minus sign at x - 2w.
            for (int remaining = Math.abs(number); remaining > 0; remaining /= 10) {
                digit = remaining % 10;
                delDigits.setFrame(digit);
                delDigits.paint(graphics);
                delDigits.move(-moneyDigits.getWidth(), 0);
                remaining -= digit;
            }
            delSign.setPosition(delDigits.getX(), y);
            delSign.paint(graphics);
        }
    }

    /**
     * Draws a non-negative number right to left from x using the money digits; a negative number
     * draws nothing.
     */
    private void drawDigits(int number, int x, int y) {
        int digit;
        moneyDigits.setPosition(x, y);
        if (number == 0) {
            moneyDigits.setFrame(0);
            moneyDigits.paint(graphics);
        }
        for (int remaining = number; remaining > 0; remaining /= 10) {
            digit = remaining % 10;
            moneyDigits.setFrame(digit);
            moneyDigits.paint(graphics);
            moneyDigits.move(-moneyDigits.getWidth(), 0);
            remaining -= digit;
        }
    }

    /**
     * Draws the sell list the same way as paintBuy, except that prices are divided by multiplier
     * and an empty list ends the screen.
     */
    public final void paintSell(boolean showInfo) {
        layers.paint(graphics, TitleCanvas.offsetX, TitleCanvas.offsetY);
        drawHeader();
        Object object = null;
        Item item = null;
        Equipment equipment = null;
        int row = 0;
        for (int i = 0, count = Math.min(items.size(), visibleCount); i < count; i++) {
            object = items.elementAt(scrollOffset + i);
            if (object instanceof Item) {
                item = (Item) object;
                if (selectedIndex == scrollOffset + i) {
                    graphics.setColor(highlightColor);
                    row = i;
                    drawCursor(row);
                    selectedItem = item;
                    selectedEquip = null;
                    loadEquipInfo(item.id);
                } else {
                    graphics.setColor(whiteColor);
                }
                itemIcon.setFrame(item.icon);
                itemIcon.setPosition(iconX, listY + rowHeight * i);
                itemIcon.paint(graphics);
                // Integer division: price 15 with multiplier 2 shows 7.
                drawDigits(item.price / multiplier, countX, countY + rowHeight * i);
                graphics.drawString(item.name, iconX + itemIcon.getWidth(), listY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
            } else if (object instanceof Equipment) {
                equipment = (Equipment) object;
                if (selectedIndex == scrollOffset + i) {
                    graphics.setColor(highlightColor);
                    row = i;
                    drawCursor(row);
                    selectedEquip = equipment;
                    selectedItem = null;
                    loadEquipInfo(equipment.id);
                } else {
                    graphics.setColor(whiteColor);
                }
                itemIcon.setFrame(equipment.kind);
                itemIcon.setPosition(iconX, listY + rowHeight * i);
                itemIcon.paint(graphics);
                drawDigits(equipment.price / multiplier, countX, countY + rowHeight * i);
                graphics.drawString(equipment.itemName, iconX + itemIcon.getWidth(), listY + rowHeight * i, Graphics.TOP | Graphics.LEFT);
            }
        }
        drawSlots();
        drawName();
        drawArrows();
        if (showInfo) {
            graphics.setColor(whiteColor);
            // the owned count is written into the message right after its last '/'
            for (int i = 0; i < nameChars.length; i++) {
                if (nameChars[i] == '/') {
                    pathEnd = i + 1;
                }
            }
            nameChars[pathEnd - 1] = digitChars[10];
            nameChars[pathEnd] = digitChars[10];
            if (items.size() != 0) {
                // When the highlighted thing is not owned, no message is drawn at all.
                if (equipInfo[0] != 0) {
                    int value = equipInfo[1];
                    int pos = 0;
                    while (value > 0) {
                        int digit = value % 10;
                        nameChars[pathEnd - pos] = digitChars[digit];
                        value -= digit;
                        value /= 10;
                        pos++;
                    }
                    drawWrapped(nameChars, charsPerLine);
                }
            } else {
                // With nothing left to sell, shows the exit prompt, flushes it, then polls for any
                // key every 500 milliseconds.
                drawWrapped(emptyText.toCharArray(), charsPerLine);
                canvas.flushGraphics();
                while (GameScreen.instance.canvas.getKeyStates() == 0) {
                    TitleCanvas.sleep(500);
                }
                // Clearing open is the signal that the shop should close.
                open = false;
            }
        }
        TitleCanvas.clearBottomBar(graphics);
    }

    /**
     * Blocking sale of tradeCount units of the selected entry after the same yes/no prompt as buy.
     */
    public final void sell() {
        while (canvas.getKeyStates() != 0) {
        }
        int gameKey = canvas.getKeyStates();
        boolean choice = false;
        while (gameKey != GameCanvas.FIRE_PRESSED) {
            gameKey = canvas.getKeyStates();
            paintSell(false);
            graphics.setColor(whiteColor);
            graphics.drawString(sellHint, hintX, hintY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(okText, okX, buttonY, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(cancelText, cancelX, buttonY, Graphics.TOP | Graphics.LEFT);
            switch(gameKey) {
                case GameCanvas.LEFT_PRESSED:
                    choice = true;
                    break;
                case GameCanvas.RIGHT_PRESSED:
                    choice = false;
                    break;
            }
            if (choice) {
                graphics.setColor(highlightColor);
                graphics.drawString(okText, okX, buttonY, Graphics.TOP | Graphics.LEFT);
                titleCursor.setPosition(okCursorX, buttonY);
            } else {
                graphics.setColor(highlightColor);
                graphics.drawString(cancelText, cancelX, buttonY, Graphics.TOP | Graphics.LEFT);
                titleCursor.setPosition(cancelCursorX, buttonY);
            }
            titleCursor.paint(graphics);
            canvas.flushGraphics();
            TitleCanvas.sleep(100);
        }
        if (choice) {
            if (selectedItem != null) {
                // removeItem returns how many units were actually removed, and only those are paid
                // for.
                int actualCount = RPGMIDlet.instance.inventory.removeItem(selectedItem.id, tradeCount);
                // Division happens before multiplication: price 15, multiplier 2 and 3 units
                // removed pay 7 * 3 = 21.
                RPGMIDlet.instance.inventory.addMoney(selectedItem.price / multiplier * actualCount);
                // Once the last unit is gone, the row is dropped and selectedIndex and
                // scrollOffset each step back one, stopping at 0, so the window keeps pointing
                // inside the shorter list.
                if (RPGMIDlet.instance.inventory.findItem(selectedItem.id) == null) {
                    items.removeElementAt(selectedIndex);
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    selectedItem = null;
                } else {
                    loadEquipInfo(selectedItem.id);
                }
            } else if (selectedEquip != null) {
                // removeEquipment returns how many units were actually removed, and only those are
                // paid for.
                int actualCount = RPGMIDlet.instance.inventory.removeEquipment(selectedEquip.id, tradeCount);
                RPGMIDlet.instance.inventory.addMoney(selectedEquip.price / multiplier * actualCount);
                // Once the last copy is gone, the row is dropped and the cursor and window step
                // back one, stopping at 0.
                if (RPGMIDlet.instance.inventory.findEquipment(selectedEquip.id) == null) {
                    items.removeElementAt(selectedIndex);
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    scrollOffset--;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    selectedEquip = null;
                } else {
                    loadEquipInfo(selectedEquip.id);
                }
            }
            // Only a confirmed sale resets the quantity; a cancelled one keeps it.
            tradeCount = 0;
        }
        // Repaints with showInfo, which also ends the screen when the list has become empty.
        paintSell(true);
        canvas.flushGraphics();
        TitleCanvas.sleep(1000);
        TitleCanvas.waitKeyRelease(canvas);
    }

    /**
     * Repaints the base screen for the current mode and then draws the text in chunks of width
     * characters, one chunk per row starting at hintY.
     */
    private void drawWrapped(char[] text, int width) {
        // Example: 25 characters at width 10 give ceil(2.5) = 3 lines of 10, 10 and 5 characters.
        int lines = (int) Math.ceil((double) text.length / width);
        // The repaint passes false, so paintBuy and paintSell do not call back into drawWrapped.
        switch(mode) {
            case 1:
                paintBuy(false);
                break;
            case 2:
                paintSell(false);
                break;
            default:
                break;
        }
        for (int line = 0; line < lines; line++) {
            graphics.setColor(whiteColor);
            // The last line takes only the characters that remain, so drawChars never reads past
            // the end of the array.
            graphics.drawChars(text, line * width, Math.min(text.length - line * width, width), textX, hintY + line * rowHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
