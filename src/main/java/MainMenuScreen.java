/*
 * Runs every menu screen of the quiz game as one static state machine. renderScreen draws
 * whichever screen currentScreen names on each frame. Each show method rebuilds the menuItems
 * array, loads that screen's images, sets currentScreen and sets focusIndex to -1. onKeyPressed
 * never changes screen itself: it only moves the selected flags or stores the chosen item in
 * focusIndex. The next draw of the current screen acts on that index, usually by calling
 * releaseResources and then another show method. The scrolling screens keep their rows in one
 * shared Vector, which a build method fills once per visit and drawScrollPanel paints.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import generated.GameTables;
import lib.ResourceLoader;
import lib.SoundManager;
import lib.TextRenderer;

/**
 * All state is static, so only one menu flow exists at a time, and the first show method must run
 * after loadMenuResources.
 */
public final class MainMenuScreen {

    /**
     * Index of the item the user has activated and the draw method must still act on; -1 means
     * nothing is pending. onKeyPressed writes it and the draw methods read it and clear it, so an
     * action always runs one frame after its key press.
     */
    private static int focusIndex;

    /**
     * Items of the current screen, replaced by each show method and set to null by
     * releaseResources; the meaning of each index differs per screen and is fixed by the show
     * method that built the array.
     */
    private static MenuItem[] menuItems;
    /**
     * Extra button used only on the language options screen; it sits outside menuItems, and key 0
     * activates it there as focusIndex 3.
     */
    private static MenuItem aboutButton;

    /**
     * Values of currentScreen. Value 7 has no constant and renderScreen draws nothing for it.
     */
    private static final int SCREEN_MAIN = 0;
    private static final int SCREEN_EXIT = 1;
    private static final int SCREEN_OPTIONS = 2;
    private static final int SCREEN_HIGH_SCORES = 3;
    private static final int SCREEN_TEXT_LIST = 4;
    private static final int SCREEN_LANGUAGE_OPTIONS = 5;
    private static final int SCREEN_HELP = 6;
    private static final int SCREEN_GAME_MENU = 8;
    private static final int SCREEN_CONTINUE = 9;
    private static final int SCREEN_NAME_INPUT = 10;
    private static final int SCREEN_FILM = 11;
    private static final int SCREEN_SCORE = 12;
    private static final int SCREEN_RESULT = 13;
    private static final int SCREEN_INFO = 14;
    private static final int SCREEN_ABOUT = 15;

    /**
     * Decides whether margins scale with the screen width or height, and whether findNextItem uses
     * up/down or left/right keys on the main menu and film screens.
     */
    private static boolean portrait = true;
    /**
     * Application property read at load time; when it is null, main menu item 5 is hidden and
     * skipped during navigation, and the info screen passes it to APMidlet.exitApp.
     */
    private static String mgUrl;

    /**
     * -1 until the first show method runs, so renderScreen draws nothing before that.
     */
    private static int currentScreen = -1;
    /**
     * Viewport of the scrolling panel, set by beginScrollPanel from the layout the draw method
     * computed on that frame.
     */
    private static int viewX;
    private static int viewY;
    private static int viewWidth;
    private static int viewHeight;
    /**
     * Pixels scrolled from the top of the content; onKeyPressed keeps it between 0 and
     * scrollContentHeight minus viewHeight.
     */
    private static int scrollOffset;
    /**
     * Sum of the heights of all rows added since the last beginScrollPanel.
     */
    private static int scrollContentHeight;
    private static Vector scrollItems;
    /**
     * Each show method for a scrolling screen clears its flag and the first draw builds the rows
     * and sets it, so the rows are built once per visit with the viewport that draw computed.
     */
    private static boolean highScoresBuilt;
    private static boolean textPanelBuilt;
    private static boolean helpPanelBuilt;
    private static boolean aboutPanelBuilt;
    /**
     * Screen to return to when leaving language options; only SCREEN_MAIN or SCREEN_GAME_MENU is
     * ever stored.
     */
    private static int savedScreen;

    /**
     * Seven name slots; -1 marks a slot never set, any other value indexes nameChars.
     */
    private static int[] nameDigits;
    /**
     * Slot under edit, kept between 0 and 6 by the left and right handlers in drawNameEntry.
     */
    private static int nameCursor;
    /**
     * Characters for the name slots; index 0 is a blank and the rest come from locale text 37.
     */
    private static char[] nameChars;

    /**
     * Shared art loaded once by loadMenuResources; releaseResources does not touch these, so every
     * show method can build its items from them.
     */
    private static Image selectorLeftImg;
    private static Image selectorRightImg;
    private static Image selectorOffImg;
    private static Image selectorOnImg;
    private static Image selectorUpImg;
    private static Image selectorDownImg;
    private static Image buttonBgImg;
    private static Image backButtonImg;
    private static Image itemImg;
    /**
     * Up to three film frames: index 0 for the rating below, 1 for the current rating, 2 for the
     * rating above; an end frame is null when that rating is out of range.
     */
    private static Image[] filmFrames;
    private static Image filmOverlayImg;
    /**
     * Screen-specific art loaded by the show methods and set to null by releaseResources when the
     * screen is left.
     */
    private static Image mainTitleImg;
    private static Image mainLogoImg;
    private static Image optionsBannerImg;
    private static Image tigerImg;
    private static Image bigTigerImg;
    private static Image exitBannerImg;
    private static Image sliderBgImg;
    private static Image sliderTrackImg;

    /**
     * Main menu item that gets the selection when the main menu is next shown; onKeyPressed
     * records the activated item here and showMainMenu resets it to 1 after using it, so returning
     * from a submenu reselects the item that opened it.
     */
    public static int lastMainItem = 1;
    /**
     * Game menu item (2 or 3) to reselect when the game menu is rebuilt; key 1 on the game menu
     * stores the current selection here before moving to language options, and any value other
     * than 3 selects item 2.
     */
    public static int lastOptionsItem = 3;
    /**
     * Pixels one up or down press scrolls; each build method sets it to the height of one of its
     * rows.
     */
    public static int scrollStep = 10;

    /**
     * Auto-repeat state for held up/down keys: keyRepeatStart 0 means no repeat is armed,
     * keyRepeatFirst is true until the first repeat fires, repeating is true only while
     * renderScreen replays a key, and heldKey -1 means no key.
     */
    public static long keyRepeatStart = 0L;
    public static boolean keyRepeatFirst = true;
    public static boolean repeating = false;
    public static int heldKey = -1;

    /**
     * Must run before any show method, since every show method builds items from these images. An
     * exception stops loading at the failing image, so that image and every later one stay null.
     */
    public static void loadMenuResources() {
        // APMidlet.readAppProperty is expected to return null when the property is absent, and
        // that null hides the info entry.
        mgUrl = APMidlet.readAppProperty("Mg-Url");
        try {
            ResourceLoader.openPackage("ui");
            buttonBgImg = ResourceLoader.loadImage(65536);
            backButtonImg = ResourceLoader.loadImage(131072);
            selectorDownImg = ResourceLoader.loadImage(851968);
            selectorLeftImg = ResourceLoader.loadImage(917504);
            selectorRightImg = ResourceLoader.loadImage(983040);
            selectorOffImg = ResourceLoader.loadImage(589824);
            selectorOnImg = ResourceLoader.loadImage(1245184);
            selectorUpImg = ResourceLoader.loadImage(1048576);
            itemImg = ResourceLoader.loadImage(1310720);
            sliderBgImg = ResourceLoader.loadImage(1507328);
            sliderTrackImg = ResourceLoader.loadImage(1572864);
        } catch (Exception e) {
            System.out.println("Fail to load menu resources.");
            e.printStackTrace();
        }
    }

    /**
     * Handles auto-repeat before drawing. With a key held from t=0, the first replay fires on the
     * first frame at or after 350 ms, and each later replay fires 120 ms after the previous one.
     * Replays happen only when frames are rendered.
     */
    public static void renderScreen(Graphics graphics) {
        if (keyRepeatStart != 0L && heldKey != -1) {
            if (keyRepeatFirst) {
                if (System.currentTimeMillis() - keyRepeatStart >= 350L) {
                    // The start time is reset at each replay, so the next interval counts from
                    // that replay and not from the original press.
                    keyRepeatStart = System.currentTimeMillis();
                    keyRepeatFirst = false;
                    // repeating tells onKeyPressed that this call is a replay, so it does not
                    // treat the call as the end of the hold.
                    repeating = true;
                    onKeyPressed(heldKey);
                    repeating = false;
                }
            } else if (System.currentTimeMillis() - keyRepeatStart >= 120L) {
                keyRepeatStart = System.currentTimeMillis();
                repeating = true;
                onKeyPressed(heldKey);
                repeating = false;
            }
        }
        // The draw method also acts on a pending focusIndex after painting, so a screen change
        // happens during this call.
        switch (currentScreen) {
        case SCREEN_MAIN:
            drawMainMenu(graphics);
            break;
        case SCREEN_EXIT:
            drawExitConfirm(graphics);
            break;
        case SCREEN_OPTIONS:
            drawOptionsMenu(graphics);
            break;
        case SCREEN_HIGH_SCORES:
            drawHighScores(graphics);
            break;
        case SCREEN_TEXT_LIST:
            drawTextList(graphics);
            break;
        case SCREEN_LANGUAGE_OPTIONS:
            drawLanguageOptions(graphics);
            break;
        case SCREEN_HELP:
            drawHelp(graphics);
            break;
        // No screen uses value 7, so nothing is drawn.
        case 7:
            break;
        case SCREEN_GAME_MENU:
            drawGameMenu(graphics);
            break;
        case SCREEN_CONTINUE:
            drawContinueMenu(graphics);
            break;
        case SCREEN_NAME_INPUT:
            drawNameEntry(graphics);
            break;
        case SCREEN_FILM:
            drawFilmScreen(graphics);
            break;
        case SCREEN_SCORE:
            drawScoreScreen(graphics);
            break;
        case SCREEN_RESULT:
            drawResultScreen(graphics);
            break;
        case SCREEN_INFO:
            drawInfoScreen(graphics);
            break;
        case SCREEN_ABOUT:
            drawAboutScreen(graphics);
            break;
        }
    }

    /**
     * Centers wrapped locale text 8 vertically. With a font height of 20 the gap is 10, so each
     * line takes 30; three lines start 45 pixels above the middle of the screen. Item 0 goes back
     * to the main menu and item 1 exits, passing mgUrl to APMidlet.exitApp.
     */
    private static void drawInfoScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int gap = TextRenderer.getFontHeight(0) / 2;
        int cx = GameCanvas.width / 2;
        int cy = GameCanvas.height / 2;
        Vector lines = TextRenderer.wrapText(0, AppLocale.getText(8),
                GameCanvas.width * 7 / 8);
        int startY = cy - (TextRenderer.getFontHeight(0) + gap) * lines.size()
                / 2;

        for (int l = 0; l < lines.size(); l++) {
            TextRenderer.drawText(graphics, 0, (String) lines.elementAt(l), cx,
                    startY, 0);
            startY += TextRenderer.getFontHeight(0) + gap;
        }
        // One unit is 10/360 of the screen width in portrait, for example 6 pixels on a
        // 240-pixel-wide screen.
        int margin = portrait ? (GameCanvas.width * 10 / 360)
                : (GameCanvas.height * 10 / 360);
        menuItems[0].place(GameCanvas.width - margin, GameCanvas.height - margin,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[1].place(margin, GameCanvas.height - margin, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);

        // Runs after the buttons are painted, so a chosen item still appears on the frame that
        // acts on it.
        switch (focusIndex) {
        case 0:
            releaseResources();
            showMainMenu();
            break;
        case 1:
            APMidlet.exitApp(mgUrl);
        }
    }

    /**
     * Clears the screen, draws the banner at the bottom and centers locale text 7 in the space
     * above it. Item 0 returns to the main menu and item 1 exits the application with a null URL.
     */
    private static void drawExitConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        graphics.drawImage(exitBannerImg, 0, GameCanvas.height, Graphics.LEFT
                | Graphics.BOTTOM);
        final int cx = GameCanvas.width / 2;
        // Middle of the area above the banner, lowered by half a font height so the text looks
        // centered.
        int cy = (GameCanvas.height - exitBannerImg.getHeight()) / 2
                + TextRenderer.getFontHeight(0) / 2;
        TextRenderer.drawText(graphics, 0, AppLocale.getText(7), cx, cy, 0);
        int ps = portrait ? (GameCanvas.width * 10 / 360)
                : (GameCanvas.height * 10 / 360);
        menuItems[0].place(GameCanvas.width - ps, GameCanvas.height - ps,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[1].place(ps, GameCanvas.height - ps, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);
        switch (focusIndex) {
        case 0:
            releaseResources();
            showMainMenu();
            break;
        case 1:
            APMidlet.exitApp(null);
            break;
        }
    }

    /**
     * The list occupies the lower 7/12 of the screen. With height 320, seven items and item height
     * 20: usableHeight is 186, titleGap is 186/7 - 20 = 6, menuHeight is 7 * 26 = 182 and the
     * first list item starts at 320 - 182 + 3 - 10 = 131. The title is drawn titleGap pixels from
     * the top.
     */
    private static void drawMainMenu(Graphics graphics) {
        final int usableHeight = GameCanvas.height * 7 / 12;
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int titleGap = usableHeight / (menuItems.length) - menuItems[1].height;
        int titleY = titleGap;
        graphics.drawImage(mainTitleImg, GameCanvas.width / 2, titleY,
                Graphics.TOP | Graphics.HCENTER);

        // Evaluates to 0, so the logo sits flush with the left edge.
        int logoX = -mainLogoImg.getWidth() * 0 / 100;
        graphics.drawImage(mainLogoImg, logoX, GameCanvas.height,
                Graphics.LEFT | Graphics.BOTTOM);

        int menuHeight = menuItems.length * (menuItems[1].height + titleGap);
        int menuY = GameCanvas.height - menuHeight + titleGap / 2
                - menuItems[0].height / 2;
        // Midpoint between the right edge of the logo and the right edge of the screen, so the
        // list is centered in the space beside the logo.
        int menuX = (GameCanvas.width + mainLogoImg.getWidth()) / 2;

        // Item 0 is painted in the bottom-left corner, apart from the list, and the loop below
        // starts at 1.
        menuItems[0].place(GameCanvas.width * 6 / 360, GameCanvas.height
                - GameCanvas.width * 5 / 360, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[0].paint(graphics);

        int i = 1;
        while (true) {
            if (i >= menuItems.length) {
                break;
            }
            // item 5 is only shown when a download URL is configured
            if (i != 5 || mgUrl != null) {
                menuItems[i].place(menuX, menuY, Graphics.HCENTER
                        | Graphics.TOP);
                menuItems[i].paint(graphics);
                // The y position only advances for painted items, so when item 5 is hidden the
                // items after it close the gap.
                menuY += menuItems[1].height + titleGap;
            }
            i++;
        }

        // Nothing is pending, so the frame ends after painting.
        if (focusIndex < 0) {
            return;
        }
        switch (focusIndex) {
        case 1:
            releaseResources();
            // Item 1 leads to the continue menu while a game is in progress, and to the options
            // menu for a new game otherwise.
            if (QuizGame.isInProgress()) {
                showContinueMenu();
            } else {
                showOptionsMenu();
            }
            break;
        case 2:
            releaseResources();
            showHighScores();
            break;
        case 3:
            releaseResources();
            showTextList();
            break;
        case 4:
            releaseResources();
            showLanguageOptions();
            break;
        case 5:
            // Without a URL, item 5 is hidden, so activating it only clears the pending choice.
            if (mgUrl != null) {
                releaseResources();
                showInfoScreen();
                break;
            }
            menuItems[focusIndex].selected = false;
            focusIndex = -1;
            break;
        case 6:
            releaseResources();
            showExitMenu();
            break;
        default:
            // Any other index, item 0 included, only clears that item's selected flag and the
            // pending choice, and the screen stays.
            menuItems[focusIndex].selected = false;
            focusIndex = -1;
        }
    }

    /**
     * Items 0 and 1 are the bottom buttons and items 2 and 3 are selectors stacked in the panel.
     * With a panel height of 200, a banner of 60 and item height 30, the gap is (200 - 60 - 60) /
     * 3 = 26, so the selectors start 26 and 82 pixels below the panel top. Item 0 goes to the main
     * menu and item 1 starts a new game.
     */
    private static void drawOptionsMenu(Graphics graphics) {
        // Background and panel colours as packed RGB values.
        final int bgColor = 6785978;
        final int listBg = 6060702;

        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int pad = GameCanvas.width * 10 / 360;
        int y = GameCanvas.height * 50 / 360;
        int panelHeight = GameCanvas.height - y - pad * 2 - menuItems[0].height;
        int panelWidth = GameCanvas.width - pad * 2;
        graphics.setColor(listBg);
        graphics.fillRect(pad, y, panelWidth, panelHeight);

        graphics.drawImage(optionsBannerImg, GameCanvas.width / 2, GameCanvas.height
                        - pad * 2 - menuItems[0].height,
                Graphics.BOTTOM | Graphics.HCENTER);

        TextRenderer.drawText(graphics, 1, AppLocale.getText(32), pad, y - pad, 1);

        menuItems[0].place(GameCanvas.width - pad, GameCanvas.height - pad,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[1].place(pad, GameCanvas.height - pad, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);

        int gap = (panelHeight - optionsBannerImg.getHeight() - menuItems[3].height * 2) / 3;
        int posY = y + gap;
        menuItems[2].place(GameCanvas.width / 2, posY, Graphics.HCENTER
                | Graphics.TOP);
        menuItems[2].paint(graphics);

        posY += menuItems[3].height + gap;
        menuItems[3].place(GameCanvas.width / 2, posY, Graphics.HCENTER
                | Graphics.TOP);
        menuItems[3].paint(graphics);

        switch (focusIndex) {
        case 0:
            releaseResources();
            showMainMenu();
            break;
        case 1:
            releaseResources();
            QuizGame.startNewGame();
            break;
        case 2:
            // A selector change only copies the new value into QuizGame and stays on this screen;
            // onKeyPressed sets this index after a left/right press changes the value.
            QuizGame.difficulty = ((SelectorItem) menuItems[focusIndex]).getValue();
            focusIndex = -1;
            break;
        case 3:
            QuizGame.gameMode = ((SelectorItem) menuItems[focusIndex]).getValue();
            focusIndex = -1;
        }
    }

    /**
     * Paints the frame, the section selector and the high score list. focusIndex 0 returns to the
     * main menu; focusIndex 1 means the section selector changed.
     */
    private static void drawHighScores(Graphics graphics) {
        final int headerBottom = 14565769;
        final int bodyGrey = 12337533;

        graphics.setColor(headerBottom);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int margin = GameCanvas.width * 8 / 360;
        int topY = GameCanvas.height * 72 / 640;
        int listWidth = GameCanvas.width - margin * 2;
        int listHeight = GameCanvas.height - topY - margin * 2
                - menuItems[0].height;

        graphics.setColor(bodyGrey);
        graphics.fillRect(margin, topY, listWidth, listHeight);

        // Height of the list viewport. With height 320, topY is 36 and this is 200 - 36 = 164
        // before the inset.
        int sliderY = GameCanvas.height * 400 / 640 - topY;
        TextRenderer.drawText(graphics, 1, AppLocale.getText(3), margin, topY
                - margin, 1);

        menuItems[0].place(GameCanvas.width - margin, GameCanvas.height
                - margin, Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);

        int sliderX = GameCanvas.width / 2;
        // Midpoint between the list bottom (topY + sliderY) and the panel bottom, so the selector
        // is centered in the space left under the list.
        int sliderCy = (GameCanvas.height + topY - margin * 2
                - menuItems[0].height + sliderY) / 2;
        menuItems[1].place(sliderX, sliderCy, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[1].paint(graphics);

        // Shrinks the viewport by 2 pixels on each side so the rows do not cover the panel edge.
        margin += 2;
        topY += 2;
        listWidth -= 4;
        sliderY -= 4;

        // Rows are built on the first frame after showHighScores, using this frame's layout.
        if (!highScoresBuilt) {
            buildScrollList(margin, topY, listWidth, sliderY);
        }

        // Scroll bar width is 1/32 of the viewport width with a minimum of 6, for example 7 for a
        // width of 236.
        int scrollW = listWidth / 32;
        if (scrollW < 6) {
            scrollW = 6;
        }
        drawScrollPanel(graphics, scrollW, 16777215);

        switch (focusIndex) {
        case 0:
            releaseResources();
            showMainMenu();
            break;
        case 1:
            // Clearing the flag makes the next frame rebuild the rows for the newly chosen
            // section.
            QuizGame.section = ((SelectorItem) menuItems[1]).getValue();
            focusIndex = -1;
            highScoresBuilt = false;
        }
    }

    /**
     * Same frame as the high score screen, showing locale text 109 as scrolling rows. Item 0
     * returns to the main menu and item 1 opens help. Both paths drop the scroll rows so the next
     * panel starts from an empty list.
     */
    private static void drawTextList(Graphics g) {
        g.setColor(14565769);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int dx = GameCanvas.width * 8 / 360;
        int dy = GameCanvas.height * 73 / 640;
        int w = GameCanvas.width - 2 * dx;
        int h = GameCanvas.height - dy - 2 * dx - menuItems[0].height;

        g.setColor(12337533);
        g.fillRect(dx, dy, w, h);
        TextRenderer.drawText(g, 1, AppLocale.getText(34), dx, dy - dx, 1);
        menuItems[0].place(GameCanvas.width - dx, GameCanvas.height - dx, Graphics.RIGHT
                | Graphics.BOTTOM);
        menuItems[0].paint(g);
        menuItems[1].place(dx, GameCanvas.height - dx, Graphics.LEFT | Graphics.BOTTOM);
        menuItems[1].paint(g);

        dx += 2;
        dy += 2;
        w -= 4;
        h -= 4;

        if (!textPanelBuilt) {
            buildTextPanel(dx, dy, w, h);
        }

        // Must match the thickness buildTextPanel subtracts from its wrap width, or text would run
        // under the bar.
        int sbw = w / 32;
        if (sbw < 6) {
            sbw = 6;
        }
        drawScrollPanel(g, sbw, 16777215);
        switch (focusIndex) {
        case 0:
            releaseResources();
            clearScrollItems();
            showMainMenu();
            break;
        case 1:
            releaseResources();
            clearScrollItems();
            showHelp();
        }
    }

    /**
     * Vibration selector (item 1), language selector (item 2), and the back and about buttons.
     * With listHeight 240, a line height of 16 and item height 24, the fixed content is 48 + 72 =
     * 120 and the gap is (240 - 120) / 11 = 10. The first label is then drawn 36 pixels below the
     * panel top and the first selector 46 pixels below it.
     */
    private static void drawLanguageOptions(Graphics g) {
        g.setColor(14565769);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int lineHeight = TextRenderer.getFontHeight(0);

        int margin = GameCanvas.width * 10 / 360;
        int y = GameCanvas.height * 70 / 640;
        int listWidth = GameCanvas.width - 2 * margin;
        int listHeight = GameCanvas.height - y - GameCanvas.width * 6 / 360 * 2
                - menuItems[0].height;

        g.setColor(12337533);
        g.fillRect(margin, y, listWidth, listHeight);

        int totalHeight = lineHeight * 3;
        int itemH = menuItems[1].height;
        int total = totalHeight + itemH * 3;
        int gap = (listHeight - total) / 11;
        int centerX = GameCanvas.width / 2;
        int rowY = y + gap * 2;

        TextRenderer.drawText(g, 0, AppLocale.getText(14), centerX, rowY + lineHeight, 0);
        rowY += lineHeight + gap;
        menuItems[1].place(centerX, rowY, Graphics.HCENTER | Graphics.TOP);
        menuItems[1].paint(g);

        // Skips down to the language block by the space of two rows with widened gaps.
        rowY += (itemH + gap * 2) + (itemH + gap * 4);
        TextRenderer.drawText(g, 0, AppLocale.getText(110), centerX, rowY + lineHeight, 0);
        rowY += lineHeight + gap;
        menuItems[2].place(centerX, rowY, Graphics.HCENTER | Graphics.TOP);
        menuItems[2].paint(g);

        TextRenderer.drawText(g, 1, AppLocale.getText(5), margin, y - margin, 1);
        menuItems[0].place(GameCanvas.width - margin, GameCanvas.height - GameCanvas.width
                * 6 / 360, Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(g);
        aboutButton.place(margin, GameCanvas.height - GameCanvas.width * 6 / 360,
                Graphics.LEFT | Graphics.BOTTOM);
        aboutButton.paint(g);

        switch (focusIndex) {
        case 0:
            // The language is applied only when leaving the screen, and only when the selector
            // differs from the current locale. A language change sets focusIndex 2, which has no
            // case here.
            if (((SelectorItem) menuItems[2]).getValue() != AppLocale.getLocale()) {
                StartupScreen.setupLocale(((SelectorItem) menuItems[2]).getValue());
            }
            focusIndex = -1;
            releaseResources();
            // Goes back to whichever of the game menu or main menu opened this screen, as recorded
            // in savedScreen.
            if (savedScreen == SCREEN_GAME_MENU) {
                showGameMenu();
                return;
            } else {
                showMainMenu();
            }
            break;
        case 1:
            // Applies the vibration choice right away; value 0 also triggers a 500-unit vibration
            // through SoundManager.
            SoundManager.vibrationMode = ((SelectorItem) menuItems[focusIndex]).getValue();
            if (SoundManager.vibrationMode == 0) {
                SoundManager.vibrate(500);
            }
            focusIndex = -1;
            break;
        // Set by key 0 on this screen for aboutButton, which is not part of menuItems.
        case 3:
            releaseResources();
            showAboutScreen();
        }
    }

    /**
     * Scrolling panel of locale text 124 with only a back button, which returns to the text list
     * screen.
     */
    private static void drawHelp(Graphics g) {
        final int fill = 14565769;
        g.setColor(fill);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int x = GameCanvas.width * 8 / 360;
        int y = GameCanvas.height * 73 / 640;
        int h = GameCanvas.height - y - x * 2 - menuItems[0].height;
        int w = GameCanvas.width - 2 * x;

        g.setColor(12337533);
        g.fillRect(x, y, w, h);

        TextRenderer.drawText(g, 1, AppLocale.getText(35), x, y - x, 1);
        menuItems[0].place(GameCanvas.width - x, GameCanvas.height - x, Graphics.RIGHT
                | Graphics.BOTTOM);
        menuItems[0].paint(g);

        x += 2;
        y += 2;
        w -= 4;
        h -= 4;

        // Rows are built once per visit by buildHelpPanel, using the viewport computed on this
        // frame.
        if (!helpPanelBuilt) {
            buildHelpPanel(x, y, w, h);
        }

        int sbw = w / 32;
        if (sbw < 6) {
            sbw = 6;
        }
        drawScrollPanel(g, sbw, 16777215);

        switch (focusIndex) {
        case 0:
            releaseResources();
            showTextList();
        }
    }

    /**
     * Scrolling panel of locale text 119, with the back button in the top-right corner. The back
     * button returns to language options; savedScreen is left as it was, because
     * showLanguageOptions only updates it when coming from the main or game menu.
     */
    private static void drawAboutScreen(Graphics g) {
        final int fill = 14565769;
        g.setColor(fill);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        int x = GameCanvas.width * 10 / 360;
        int y = GameCanvas.height * 136 / 640;
        int w = GameCanvas.width - 2 * x;
        int h = GameCanvas.height - y - x;

        g.setColor(12337533);
        g.fillRect(x, y, w, h);
        TextRenderer.drawText(g, 1, AppLocale.getText(118), x, y - x, 1);
        menuItems[0].place(GameCanvas.width - x, x, Graphics.RIGHT | Graphics.TOP);
        menuItems[0].paint(g);

        x += 2;
        y += 2;
        w -= 4;
        h -= 4;

        if (!aboutPanelBuilt) {
            buildAboutPanel(x, y, w, h);
        }

        int sbw = w / 32;
        if (sbw < 6) {
            sbw = 6;
        }
        drawScrollPanel(g, sbw, 16777215);

        switch (focusIndex) {
        case 0:
            releaseResources();
            showLanguageOptions();
        }
    }

    /**
     * Items 2 and 3 are drawn left of the tiger image, each with wrapped description text under
     * it. Item 0 opens language options, item 2 returns to the main menu and item 3 calls
     * QuizGame.advanceRound.
     */
    private static void drawGameMenu(Graphics graphics) {
        int x, y, width, height;
        graphics.setColor(6785978);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        x = GameCanvas.width * 10 / 360;
        y = GameCanvas.height * 70 / 640;
        height = GameCanvas.height - y - x * 2 - menuItems[0].height;
        width = GameCanvas.width - 2 * x;
        graphics.setColor(6060702);
        graphics.fillRect(x, y, width, height);
        TextRenderer.drawText(graphics, 1, AppLocale.getText(20), x, y - x, 1);
        graphics.drawImage(tigerImg, GameCanvas.width - tigerImg.getWidth(),
                GameCanvas.height - x * 2 - menuItems[0].height,
                Graphics.LEFT | Graphics.BOTTOM);
        // Text width becomes the panel width minus one margin and the tiger width, so the wrapped
        // descriptions stay clear of the image.
        width -= x * 2 + tigerImg.getWidth();
        width += x;

        menuItems[1].place(x, GameCanvas.height - x, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);
        menuItems[0].place(GameCanvas.width - x, GameCanvas.height - x,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[2].place(
                (x + GameCanvas.width - tigerImg.getWidth() - menuItems[2].width) / 2 + 15, y + x * 2,
                Graphics.TOP | Graphics.LEFT);
        menuItems[2].paint(graphics);
        menuItems[3].place(
                (x + GameCanvas.width - tigerImg.getWidth() - menuItems[2].width) / 2 + 20,
                y + height / 2, Graphics.TOP | Graphics.LEFT);
        menuItems[3].paint(graphics);
        // Description text for item 2 starts one font height plus one margin below that item; the
        // lines are spaced by font height plus margin.
        int ly = y + x * 3 + menuItems[2].height
                + TextRenderer.getFontHeight(4);
        Vector lines = TextRenderer.wrapText(4, AppLocale.getText(24), width);
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.drawText(graphics, 4, (String) lines.elementAt(i), x
                    + x * 2, ly, 1);
            ly += TextRenderer.getFontHeight(4) + x;
        }
        ly = y + height / 2 + x + menuItems[2].height
                + TextRenderer.getFontHeight(4);
        lines = TextRenderer.wrapText(4, AppLocale.getText(22), width);
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.drawText(graphics, 4, (String) lines.elementAt(i), x
                    + x * 2, ly, 1);
            ly += TextRenderer.getFontHeight(4) + x;
        }
        switch (focusIndex) {
        case 0:
            releaseResources();
            showLanguageOptions();
            break;
        case 2:
            releaseResources();
            showMainMenu();
            break;
        case 3:
            releaseResources();
            QuizGame.advanceRound();
        }
    }

    /**
     * The continue menu offers item 2, which resumes through QuizGame.advanceRound, and item 3,
     * which releases the game and opens the options menu. Item 0 returns to the main menu.
     */
    private static void drawContinueMenu(Graphics graphics) {
        graphics.setColor(6785978);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int x = GameCanvas.width * 12 / 360;
        int y = GameCanvas.height * 120 / 640;
        int height = GameCanvas.height - y - x * 2 - menuItems[0].height;
        int width = GameCanvas.width - 2 * x;
        graphics.setColor(6060702);
        graphics.fillRect(x, y, width, height);

        // header lines are stacked upwards from the panel top
        Vector lines = TextRenderer.wrapText(1, AppLocale.getText(26),
                GameCanvas.width - 2 * x);
        // Line i is drawn at y - x*(n-i) - fh*(n-i-1). With two lines, x 8 and fh 16, the lines
        // sit at y-32 and y-8, so the last line ends one margin above the panel.
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.drawText(graphics, 1, (String) lines.elementAt(i), x,
                    y - x * (lines.size() - i)
                            - TextRenderer.getFontHeight(1) * (lines.size() - i - 1),
                    1);
        }

        graphics.drawImage(bigTigerImg, GameCanvas.width / 2, y + height,
                Graphics.HCENTER | Graphics.BOTTOM);
        menuItems[0].place(GameCanvas.width - x, GameCanvas.height - x,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[1].place(x, GameCanvas.height - x, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);
        // Both choices are centered vertically in the part of the panel above the big tiger image.
        int ty = y + (height - bigTigerImg.getHeight()) / 2;
        menuItems[2].place(GameCanvas.width / 8 - 15, ty, Graphics.LEFT
                | Graphics.VCENTER);
        menuItems[2].paint(graphics);
        menuItems[3].place(GameCanvas.width * 7 / 8 + 15, ty,
                Graphics.RIGHT | Graphics.VCENTER);
        menuItems[3].paint(graphics);
        switch (focusIndex) {
        case 0:
            releaseResources();
            showMainMenu();
            break;
        case 2:
            releaseResources();
            QuizGame.advanceRound();
            break;
        case 3:
            releaseResources();
            QuizGame.releaseGame();
            showOptionsMenu();
        }
    }


    /**
     * Paints seven character boxes with arrow items around the box under the cursor. It also
     * applies the arrow or confirm action stored in focusIndex and clears each arrow's selected
     * flag after use.
     */
    private static void drawNameEntry(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        
        String name = "";
        // The name ends at the first unset slot, so characters after an unset slot are not part of
        // it.
        for (int i = 0; i < 7 && nameDigits[i] >= 0; i++) {
            name += nameChars[nameDigits[i]];
        }
        // Blanks at either end are dropped, so a name made only of blanks counts as empty and
        // cannot be confirmed.
        name = name.trim();

        Vector lines = TextRenderer.wrapText(0, AppLocale.getText(36),
                GameCanvas.width * 4 / 5);
        int cy = GameCanvas.height / 2;
        int textHeight = TextRenderer.getFontHeight(0);
        // move up to leave room for the header lines
        cy -= textHeight * (lines.size() + 1) * 2;
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.drawText(graphics, 0, (String) lines.elementAt(i),
                    GameCanvas.width / 2, cy, 0);
            cy += textHeight * 2;
            if (i == 0) {
                cy += textHeight * 2;
            }
        }
        // Boxes are three font heights tall and two thirds as wide, with a gap of a quarter width
        // (at least 1). With a font height of 16 that gives 48x32 boxes, gaps of 8 and a row 272
        // wide, centered at three quarters of the screen height.
        int height = textHeight * 3;
        int width = height * 2 / 3;
        int gap = width / 4;
        if (gap < 1) {
            gap = 1;
        }
        int totalWidth = width * 7 + gap * 6;
        int startX = GameCanvas.width / 2 - totalWidth / 2;
        int startY = GameCanvas.height * 3 / 4 - height / 2;

        int pad = portrait ? (GameCanvas.width * 10 / 360)
                : (GameCanvas.height * 10 / 360);
        menuItems[1].place(startX - pad, startY + height / 2,
                Graphics.RIGHT | Graphics.VCENTER);
        int x = startX;
        for (int i = 0; i < 7; i++) {
            graphics.setColor(3355443);
            // The up and down arrows follow the cursor box, so they are only placed while drawing
            // that box.
            if (i == nameCursor) {
                graphics.setColor(8684676);
                menuItems[3].place(x + width / 2, startY - pad,
                        Graphics.HCENTER | Graphics.BOTTOM);
                menuItems[4].place(x + width / 2, startY + pad + height,
                        Graphics.HCENTER | Graphics.TOP);
            }
            graphics.fillRect(x, startY, width, height);
            // Blank (0) and unset (-1) slots show no character.
            if (nameDigits[i] > 0) {
                TextRenderer.drawText(graphics, 0, "" + nameChars[nameDigits[i]],
                        x + width / 2, startY + height * 3 / 4, 0);
            }
            x += width + gap;
        }
        menuItems[2].place(x + pad - gap, startY + height / 2,
                Graphics.LEFT | Graphics.VCENTER);
        menuItems[0].place(pad, GameCanvas.height - pad, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);
        menuItems[2].paint(graphics);
        menuItems[3].paint(graphics);
        menuItems[4].paint(graphics);
        // The confirm button is painted only once the trimmed name has characters.
        if (name.length() > 0) {
            menuItems[0].paint(graphics);
        }
        switch (focusIndex) {
        case 0:
            menuItems[focusIndex].selected = false;
            // Confirming with an empty name does nothing; otherwise the score is stored and the
            // film screen opens with its transition.
            if (name.length() > 0) {
                QuizGame.insertHighScore(name);
                releaseResources();
                showFilmFrames(true);
            }
            break;
        case 1:
            if (nameCursor > 0) {
                nameCursor--;
            }
            menuItems[focusIndex].selected = false;
            break;
        case 2:
            if (nameCursor < 6) {
                // An unset slot becomes a blank before the cursor moves past it, so the name does
                // not end there and later characters count.
                if (nameDigits[nameCursor] < 0) {
                    nameDigits[nameCursor] = 0;
                }
                nameCursor++;
            }
            menuItems[focusIndex].selected = false;
            break;
        case 3:
            // Stepping up from blank or unset wraps to the last character in nameChars.
            if (nameDigits[nameCursor] <= 0) {
                nameDigits[nameCursor] = nameChars.length - 1;
            } else {
                nameDigits[nameCursor]--;
            }
            menuItems[focusIndex].selected = false;
            break;
        case 4:
            // Stepping down from unset goes to index 1, the first real character; from the last
            // character it wraps to 0, the blank.
            if (nameDigits[nameCursor] < 0) {
                nameDigits[nameCursor] = 1;
            } else {
                nameDigits[nameCursor]++;
                if (nameDigits[nameCursor] > nameChars.length - 1) {
                    nameDigits[nameCursor] = 0;
                }
            }
            menuItems[focusIndex].selected = false;
            break;
        default:
            // Any other value, including -1, leaves focusIndex untouched.
            return;
        }
        focusIndex = -1;
    }

    /**
     * Shows the score, rating text and film frames, with three stacked buttons under them. Button
     * 1 releases the game and returns to the main menu, button 2 releases it and opens options,
     * and button 3 opens the score details.
     */
    private static void drawFilmScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int pad = portrait ? (GameCanvas.width * 10 / 360)
                : (GameCanvas.height * 10 / 360);
        int nameFontHeight = TextRenderer.getFontHeight(1);
        // Top of the button area: three margins, three text lines and the frame height. The
        // remaining height, minus four button heights, is split into four equal gaps.
        int y = pad * 3 + nameFontHeight * 3 + filmFrames[1].getHeight();
        int height = (GameCanvas.height - y - menuItems[1].height * 4) / 4;
        y += height + menuItems[1].height / 2;
        menuItems[1].place(GameCanvas.width / 2, y, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[1].paint(graphics);
        y += height + menuItems[1].height;
        menuItems[2].place(GameCanvas.width / 2, y, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[2].paint(graphics);
        y += height + menuItems[1].height;
        menuItems[3].place(GameCanvas.width / 2, y, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[3].paint(graphics);
        menuItems[0].place(pad, GameCanvas.height - pad, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[0].paint(graphics);

        y = pad + nameFontHeight;
        TextRenderer.drawText(graphics, 1, AppLocale.getText(33),
                GameCanvas.width / 2, y, 0);
        y += (pad + nameFontHeight);
        TextRenderer.drawText(graphics, 1, "" + QuizGame.getScore(0),
                GameCanvas.width / 2, y, 0);
        y += nameFontHeight;
        if (filmFrames[1] != null) {
            // Rating text ids start at 86, so rating r uses text 86 + r.
            TextRenderer.drawText(graphics, 0, AppLocale.getText(86 + QuizGame.getRating()),
                    GameCanvas.width / 2, y, 0);
        }
        y = pad * 3 + nameFontHeight * 3
                + filmFrames[1].getHeight() / 2;

        // Neighbouring frames sit one frame width left and right of center. The current frame is
        // drawn after them so it overlaps them, and the overlay goes on top of all three.
        if (filmFrames[0] != null) {
            graphics.drawImage(filmFrames[0], GameCanvas.width / 2
                            - filmFrames[1].getWidth(), y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        if (filmFrames[2] != null) {
            graphics.drawImage(filmFrames[2], GameCanvas.width / 2
                            + filmFrames[1].getWidth(), y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        if (filmFrames[1] != null) {
            graphics.drawImage(filmFrames[1], GameCanvas.width / 2, y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        graphics.drawImage(filmOverlayImg, GameCanvas.width / 2, y,
                Graphics.HCENTER | Graphics.VCENTER);
        switch (focusIndex) {
        case 1:
            releaseResources();
            QuizGame.releaseGame();
            showMainMenu();
            focusIndex = -1;
            break;
        case 2:
            releaseResources();
            QuizGame.releaseGame();
            showOptionsMenu();
            focusIndex = -1;
            break;
        case 3:
            releaseResources();
            showScoreScreen();
            focusIndex = -1;
        }
    }

    /**
     * Table of score, time, accuracy and best streak with alternating row bands. The back button
     * returns to the film screen without the transition.
     */
    private static void drawScoreScreen(Graphics graphics) {
        graphics.setColor(14565769);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int x = portrait ? (GameCanvas.width * 11 / 360)
                : (GameCanvas.height * 11 / 360);
        int fontHeight = TextRenderer.getFontHeight(0);
        int y = GameCanvas.height * 90 / 640;
        int width = GameCanvas.width - 2 * x;
        int height = GameCanvas.height - y - x * 2 - menuItems[0].height;
        graphics.setColor(12337533);
        graphics.fillRect(x, y, width, height);
        Vector lines = TextRenderer.wrapText(1, AppLocale.getText(72),
                GameCanvas.width - 2 * GameCanvas.width * 8 / 360);
        for (int i = 0; i < lines.size(); i++) {
            // Title lines are stacked from the top with a spacing of font height minus 2 plus
            // 8/360 of the width.
            TextRenderer.drawText(graphics, 1, (String) lines.elementAt(i),
                    GameCanvas.width / 2, (i + 1)
                            * (TextRenderer.getFontHeight(1) - 2 + GameCanvas.width * 8 / 360),
                    0);
        }
        int rowHeight = fontHeight + x * 2;
        int col2Width = width * 74 / 100;
        // Center of the value column, the midpoint between the end of the separator strip and the
        // panel's right edge. With x 8 and width 224, col2Width is 165 and col2x is
        // (8+165+8+8+224)/2 = 206.
        int col2x = (x + col2Width + x + x + width) / 2;
        int rowY = y + x + fontHeight;
        graphics.setColor(13000080);
        // Band for the first row, from one margin above the text to one margin below it. The third
        // row repeats this band with the same colour.
        graphics.fillRect(x, rowY - x - fontHeight, width, rowHeight);
        TextRenderer.drawText(graphics, 0, AppLocale.getText(73), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, "" + QuizGame.getScore(0), col2x, rowY, 0);

        rowY += rowHeight;
        TextRenderer.drawText(graphics, 0, AppLocale.getText(74), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, QuizGame.formatTime(0), col2x, rowY, 0);

        rowY += rowHeight;
        graphics.fillRect(x, rowY - x - fontHeight, width, rowHeight);

        TextRenderer.drawText(graphics, 0, AppLocale.getText(75), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, QuizGame.formatAccuracy(0), col2x, rowY, 0);

        rowY += rowHeight;
        // The best streak value is drawn on the first line of the wrapped label 76, which then
        // takes as many rows as it wraps to.
        TextRenderer.drawText(graphics, 0, "" + QuizGame.getBestStreak(), col2x,
                rowY, 0);
        lines = TextRenderer.wrapText(0, AppLocale.getText(76), col2Width - x);
        for (int i = 0; i < lines.size(); i++) {
            TextRenderer.drawText(graphics, 0, (String) lines.elementAt(i), x + x / 2, rowY, 1);
            rowY += rowHeight;
        }
        // Separator strip painted over the row bands between the label column and the value
        // column.
        graphics.setColor(14565769);
        graphics.fillRect(x + col2Width, y, x, height);
        menuItems[0].place(GameCanvas.width - x, GameCanvas.height - x,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        switch (focusIndex) {
        case 0:
            releaseResources();
            showFilmFrames(false);
            focusIndex = -1;
        }
    }

    /**
     * Compares score, accuracy and time of index 0 and index 1 in two value columns. Item 0
     * releases the game and opens options; item 1 releases it and returns to the main menu.
     */
    private static void drawResultScreen(Graphics graphics) {
        graphics.setColor(14565769);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int x = portrait ? (GameCanvas.width * 12 / 360)
                : (GameCanvas.height * 12 / 360);
        int fontHeight = TextRenderer.getFontHeight(0);
        int y = GameCanvas.height * 100 / 640;
        int width = GameCanvas.width - 2 * x;
        int height = GameCanvas.height - y - x - menuItems[0].height;
        graphics.setColor(12337533);
        graphics.fillRect(x, y, width, height);

        // A tie shows text 81. Otherwise text 84 or 85 is chosen by whether index 0 scored higher,
        // and text 80 is drawn above it.
        if (QuizGame.getScore(0) == QuizGame.getScore(1)) {
            TextRenderer.drawText(graphics, 0, AppLocale.getText(81), x, y - x, 1);
        } else {
            TextRenderer.drawText(graphics, 1, AppLocale
                    .getText(QuizGame.getScore(0) > QuizGame.getScore(1) ? 84
                            : 85), x, y - x, 1);
            TextRenderer.drawText(graphics, 4, AppLocale.getText(80), x, y - x
                    * 2 - TextRenderer.getFontHeight(1), 1);
        }
        int row1Height = fontHeight + x * 2;
        // The columns split at 37% and 68.5% of the panel width. Each value is centered between
        // the end of the separator before it and the start of the next one.
        int col2Width = width * 370 / 1000;
        int col3Width = width * 685 / 1000;
        int col2x = (x + col2Width + x - 1 + x + col3Width) / 2;
        int col3x = (x + col3Width + x - 1 + x + width) / 2;

        int rowY = y + x + fontHeight;

        TextRenderer.drawText(graphics, 4, AppLocale.getText(82), col2x, rowY, 0);
        TextRenderer.drawText(graphics, 4, AppLocale.getText(83), col3x, rowY, 0);

        rowY += row1Height;
        graphics.setColor(13000080);
        graphics.fillRect(x, rowY - x - fontHeight, width, row1Height);
        TextRenderer.drawText(graphics, 0, AppLocale.getText(77), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, "" + QuizGame.getScore(0), col2x, rowY, 0);
        TextRenderer.drawText(graphics, 0, "" + QuizGame.getScore(1), col3x, rowY, 0);
        
        rowY += row1Height;
        TextRenderer.drawText(graphics, 0, AppLocale.getText(78), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, QuizGame.formatAccuracy(0), col2x, rowY, 0);
        TextRenderer.drawText(graphics, 0, QuizGame.formatAccuracy(1), col3x, rowY, 0);

        rowY += row1Height;
        graphics.fillRect(x, rowY - x - fontHeight, width, row1Height);
        TextRenderer.drawText(graphics, 0, AppLocale.getText(79), x + x / 2, rowY, 1);
        TextRenderer.drawText(graphics, 0, QuizGame.formatTime(0), col2x, rowY, 0);
        TextRenderer.drawText(graphics, 0, QuizGame.formatTime(1), col3x, rowY, 0);
        
        graphics.setColor(14565769);
        // Separator strips painted over the row bands at both column splits.
        graphics.fillRect(x + col2Width, y, x - 1, height);
        graphics.fillRect(x + col3Width, y, x - 1, height);

        menuItems[0].place(GameCanvas.width - x, GameCanvas.height - x / 2,
                Graphics.RIGHT | Graphics.BOTTOM);
        menuItems[0].paint(graphics);
        menuItems[1].place(x, GameCanvas.height - x / 2, Graphics.LEFT
                | Graphics.BOTTOM);
        menuItems[1].paint(graphics);
        switch (focusIndex) {
        case 0:
            releaseResources();
            QuizGame.releaseGame();
            showOptionsMenu();
            focusIndex = -1;
            break;
        case 1:
            releaseResources();
            QuizGame.releaseGame();
            showMainMenu();
            focusIndex = -1;
        }
    }

    /**
     * Builds the back-styled item 0 plus six labelled list items, loads title and logo, and
     * restores the selection to lastMainItem.
     */
    public static void showMainMenu() {
        menuItems = new MenuItem[7];
        String[] mainMenuLabels = {
                AppLocale.getText(1),
                AppLocale.getText(2),
                AppLocale.getText(34),
                AppLocale.getText(5),
                AppLocale.getText(4),
                AppLocale.getText(6) };
        menuItems[0] = new MenuItem(backButtonImg, AppLocale.getText(12), 4);
        for (int i = 0; i < mainMenuLabels.length; i++) {
            menuItems[i + 1] = new MenuItem(itemImg, 103, itemImg.getHeight() / 3,
                    mainMenuLabels[i], 1);
        }

        try {
            ResourceLoader.openPackage("ui");
            mainTitleImg = ResourceLoader.loadImage(0);
            mainLogoImg = ResourceLoader.loadImage(393216);
        } catch (Exception e) {
            System.out.println("Fail to load main menu resources.");
            e.printStackTrace();
        }
        // Every list item except the one to reselect is reset to frame 0, so only one item looks
        // highlighted.
        for (int i = 1; i < menuItems.length; i++) {
            if (i != lastMainItem) {
                menuItems[i].setFrame(0);
            }
        }
        menuItems[lastMainItem].selected = true;
        lastMainItem = 1;
        currentScreen = SCREEN_MAIN;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Both selectors start at 0, and QuizGame.difficulty and gameMode are reset to 0 so they match
     * what is shown. Item 2 starts selected.
     */
    private static void showOptionsMenu() {
        menuItems = new MenuItem[4];
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(29), 4);
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(1), 4);
        menuItems[2] = new SelectorItem(sliderBgImg, sliderTrackImg, 116,
                sliderTrackImg.getHeight() / 3);
        ((SelectorItem) menuItems[2]).addOption(
                AppLocale.getText(9), 4);
        ((SelectorItem) menuItems[2]).addOption(
                AppLocale.getText(10), 4);
        ((SelectorItem) menuItems[2]).setImages(selectorLeftImg,
                selectorRightImg, selectorOffImg, selectorOnImg,
                selectorLeftImg.getHeight() / 6);
        ((SelectorItem) menuItems[2]).setValue(0);
        menuItems[2].selected = true;
        QuizGame.difficulty = 0;
        menuItems[3] = new SelectorItem(sliderBgImg, sliderTrackImg,
                116, sliderTrackImg.getHeight() / 3);
        ((SelectorItem) menuItems[3]).addOption(
                AppLocale.getText(30), 4);
        ((SelectorItem) menuItems[3]).addOption(
                AppLocale.getText(31), 4);
        ((SelectorItem) menuItems[3]).setValue(0);
        ((SelectorItem) menuItems[3]).setImages(selectorLeftImg,
                selectorRightImg, selectorOffImg, selectorOnImg,
                selectorLeftImg.getHeight() / 6);
        QuizGame.gameMode = 0;
        try {
            ResourceLoader.openPackage("ui");
            optionsBannerImg = ResourceLoader.loadImage(1114112);
        } catch (Exception e) {
            System.out.println("Fail to load game options menu resources.");
            e.printStackTrace();
        }
        currentScreen = SCREEN_OPTIONS;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Builds the two exit confirmation buttons and loads the banner drawExitConfirm places at the
     * bottom.
     */
    private static void showExitMenu() {
        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(28), 4);
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(27), 4);
        try {
            ResourceLoader.openPackage("ui");
            exitBannerImg = ResourceLoader.loadImage(655360);
        } catch (Exception e) {
            System.out.println("Fail to load exit menu resources.");
            e.printStackTrace();
        }
        currentScreen = SCREEN_EXIT;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Same two buttons as the exit screen, but no banner is loaded.
     */
    private static void showInfoScreen() {
        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(28), 4);
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(27), 4);
        currentScreen = SCREEN_INFO;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Ten rows, each a fifth of the viewport high, so five fit at once. scrollStep is one row, so
     * each key press scrolls exactly one entry. With a viewport height of 160 the rows are 32 high
     * and the content is 320, so scrollOffset can reach 160.
     */
    private static void buildScrollList(int left, int top, int width, int height) {
        beginScrollPanel(left, top, width, height);
        int itemHeight = height / 5;
        scrollStep = itemHeight;
        int indexWidth = width / 32;
        if (indexWidth < 1) {
            indexWidth = 1;
        }
        for (int i = 0; i < 10; i++) {
            String line = (i + 1) + ". " + QuizGame.getHighScoreName(i);
            // Row colours alternate by parity of the row index.
            MenuItem item = new MenuItem(width, itemHeight,
                    ((i & 1) > 0) ? 12337533 : 13000080);
            if (line.length() > 0) {
                item.addLine(line, 0, indexWidth, 0,
                        Graphics.LEFT | Graphics.VCENTER);
            }
            String value = "" + QuizGame.getHighScore(i);
            if (value.length() > 0) {
                item.addLine(value, 0, width / 4, 0,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            addItem(item);
        }
        highScoresBuilt = true;
    }

    /**
     * The section selector is reset to 0 together with QuizGame.section, and highScoresBuilt is
     * cleared so the first draw builds the list.
     */
    private static void showHighScores() {
        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(29), 4);
        menuItems[1] = new SelectorItem(sliderBgImg, sliderTrackImg, 116,
                sliderTrackImg.getHeight() / 3);
        ((SelectorItem) menuItems[1]).addOption(AppLocale.getText(9), 4);
        ((SelectorItem) menuItems[1]).addOption(AppLocale.getText(10), 4);
        ((SelectorItem) menuItems[1]).setValue(0);
        ((SelectorItem) menuItems[1]).setImages(selectorLeftImg, selectorRightImg,
                selectorOffImg, selectorOnImg, selectorLeftImg.getHeight() / 6);
        menuItems[1].selected = true;
        QuizGame.section = 0;
        highScoresBuilt = false;
        currentScreen = SCREEN_HIGH_SCORES;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * One row per wrapped line of locale text 109, each two font heights tall, and scrollStep is
     * one row.
     */
    private static void buildTextPanel(int left, int top, int width, int height) {
        beginScrollPanel(left, top, width, height);
        int fontHeight = TextRenderer.getFontHeight(0);
        scrollStep = TextRenderer.getFontHeight(0) * 2;
        int indexWidth = width / 32;
        if (indexWidth < 1) {
            indexWidth = 1;
        }
        int scrollBarThickness = width / 32;
        if (scrollBarThickness < 6) {
            scrollBarThickness = 6;
        }
        // Wrap width leaves room for the indent and the scroll bar; the bar thickness must stay
        // equal to the one drawTextList passes to drawScrollPanel.
        Vector lines = TextRenderer.wrapText(0, AppLocale.getText(109), width - indexWidth - scrollBarThickness);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            MenuItem item = new MenuItem(width, TextRenderer.getFontHeight(0) + fontHeight, 12337533);
            if (line.length() > 0) {
                item.addLine(line, 0, indexWidth, 0,
                        Graphics.LEFT | Graphics.VCENTER);
            }
            addItem(item);
        }
        textPanelBuilt = true;
    }

    /**
     * Only the buttons are created here; the rows are built by the first draw because the viewport
     * is known only then.
     */
    private static void showTextList() {
        menuItems = new MenuItem[2];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(29), 4);
        menuItems[1] = new MenuItem(buttonBgImg, AppLocale.getText(35), 4);
        textPanelBuilt = false;
        currentScreen = SCREEN_TEXT_LIST;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Vibration selector starts from SoundManager.vibrationMode and the language selector from the
     * current locale, with one option per entry in GameTables.languageNameIds. Item 1 starts
     * selected.
     */
    private static void showLanguageOptions() {
        menuItems = new MenuItem[3];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(29), 4);
        menuItems[1] = new SelectorItem(sliderBgImg, sliderTrackImg, 116,
                sliderTrackImg.getHeight() / 3);
        ((SelectorItem) menuItems[1]).addOption(AppLocale.getText(18), 4);
        ((SelectorItem) menuItems[1]).addOption(AppLocale.getText(19), 4);
        ((SelectorItem) menuItems[1]).setValue(SoundManager.vibrationMode);
        ((SelectorItem) menuItems[1]).setImages(selectorLeftImg, selectorRightImg,
                selectorOffImg, selectorOnImg, selectorLeftImg.getHeight() / 6);
        menuItems[1].selected = true;

        menuItems[2] = new SelectorItem(sliderBgImg, sliderTrackImg, 116,
                sliderTrackImg.getHeight() / 3);
        for (int i = 0; i < GameTables.languageNameIds.length; i++) {
            ((SelectorItem) menuItems[2]).addOption(
                    AppLocale.getText(GameTables.languageNameIds[i]), 4);
        }
        ((SelectorItem) menuItems[2]).setImages(selectorLeftImg, selectorRightImg,
                selectorOffImg, selectorOnImg, selectorLeftImg.getHeight() / 3);
        ((SelectorItem) menuItems[2]).setValue(AppLocale.getLocale());
        aboutButton = new MenuItem(buttonBgImg, AppLocale.getText(118), 4);
        // Coming back from the about screen does not overwrite savedScreen, so the back button
        // still returns to the menu that first opened this screen.
        if (currentScreen == SCREEN_GAME_MENU || currentScreen == SCREEN_MAIN) {
            savedScreen = currentScreen;
        }
        currentScreen = SCREEN_LANGUAGE_OPTIONS;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Same row scheme as buildTextPanel, applied to locale text 124.
     */
    private static void buildHelpPanel(int left, int top, int width, int height) {
        beginScrollPanel(left, top, width, height);
        int fontHeight = TextRenderer.getFontHeight(0);
        scrollStep = TextRenderer.getFontHeight(0) * 2;
        int indexWidth = width / 32;
        if (indexWidth < 1) {
            indexWidth = 1;
        }
        int scrollBarThickness = width / 32;
        if (scrollBarThickness < 6) {
            scrollBarThickness = 6;
        }
        Vector lines = TextRenderer.wrapText(0, AppLocale.getText(124), width
                - indexWidth - scrollBarThickness);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            MenuItem item = new MenuItem(width, TextRenderer.getFontHeight(0)
                    + fontHeight, 12337533);
            if (line.length() > 0) {
                item.addLine(line, 0, indexWidth, 0,
                        Graphics.LEFT | Graphics.VCENTER);
            }
            addItem(item);
        }
        helpPanelBuilt = true;
    }

    private static void showHelp() {
        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(29), 4);
        helpPanelBuilt = false;
        currentScreen = SCREEN_HELP;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    private static void showAboutScreen() {
        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(29), 4);
        aboutPanelBuilt = false;
        currentScreen = SCREEN_ABOUT;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Rows are one and a half font heights tall, and scrollStep equals one row.
     */
    private static void buildAboutPanel(int left, int top, int width, int height) {
        beginScrollPanel(left, top, width, height);
        int fontHeight = TextRenderer.getFontHeight(0) / 2;
        scrollStep = TextRenderer.getFontHeight(0) * 3 / 2;
        int indexWidth = width / 32;
        if (indexWidth < 1) {
            indexWidth = 1;
        }
        int scrollBarThickness = width / 32;
        if (scrollBarThickness < 6) {
            scrollBarThickness = 6;
        }
        Vector lines = TextRenderer.wrapText(0, AppLocale.getText(119), width
                - indexWidth - scrollBarThickness);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            MenuItem item = new MenuItem(width, TextRenderer.getFontHeight(0)
                    + fontHeight, 12337533);
            if (line.length() > 0) {
                item.addLine(line, 0, indexWidth, 0,
                        Graphics.LEFT | Graphics.VCENTER);
            }
            addItem(item);
        }
        aboutPanelBuilt = true;
    }

    public static void showGameMenu() {
        showGameMenuState(true);
    }
    
    /**
     * When trans is true, DelayTimer is started with its own delay before the reset; the menu
     * itself is built the same way in both cases.
     */
    public static void showGameMenuState(boolean trans) {
        if (trans) {
            DelayTimer.start(DelayTimer.delay);
        }

        DelayTimer.reset();
        menuItems = new MenuItem[4];
        menuItems[0] = new MenuItem(buttonBgImg, AppLocale.getText(5), 4);
        menuItems[2] = new MenuItem(itemImg, 125, itemImg.getHeight() / 3,
                AppLocale.getText(23), 1);
        menuItems[3] = new MenuItem(itemImg, 95, itemImg.getHeight() / 3,
                AppLocale.getText(21), 1);
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(12), 4);
        // lastOptionsItem picks which of items 2 and 3 is selected; the other is reset to frame 0.
        // The value then goes back to 3, so only a return right after leaving through key 1 keeps
        // item 2.
        menuItems[lastOptionsItem == 3 ? 3 : 2].selected = true;
        menuItems[lastOptionsItem == 3 ? 2 : 3].setFrame(0);
        lastOptionsItem = 3;
        try {
            ResourceLoader.openPackage("ui");
            tigerImg = ResourceLoader.loadImage(262144);
        } catch (Exception e) {
            System.out.println("Fail to load menu resources.");
            e.printStackTrace();
        }
        currentScreen = SCREEN_GAME_MENU;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Item widths follow their measured label widths, so the two choices fit their text. Item 2
     * starts selected and item 3 at frame 0.
     */
    private static void showContinueMenu() {
        menuItems = new MenuItem[4];
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(29), 4);
        // measure returns an array whose first element is used as the text width.
        int leftTextWidth = TextRenderer.measure(1, AppLocale.getText(27))[0];
        menuItems[2] = new MenuItem(
                itemImg,
                leftTextWidth + 8 - 5, itemImg.getHeight() / 3,
                AppLocale.getText(27),
                1);
        int rightTextWidth = TextRenderer.measure(1, AppLocale.getText(25))[0];
        menuItems[3] = new MenuItem(
                itemImg,
                rightTextWidth + 8,
                itemImg.getHeight() / 3,
                AppLocale.getText(25),
                1);
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(12), 4);
        menuItems[2].selected = true;
        menuItems[3].setFrame(0);
        try {
            ResourceLoader.openPackage("ui");
            bigTigerImg = ResourceLoader.loadImage(1441792);
        } catch (Exception e) {
            System.out.println("Fail to big tiger.");
            e.printStackTrace();
        }
        currentScreen = SCREEN_CONTINUE;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Public entry for the end-of-game comparison screen.
     */
    public static void showResultScreen() {
        menuItems = new MenuItem[2];
        menuItems[1] = new MenuItem(buttonBgImg,
                AppLocale.getText(70), 4);
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(71), 4);
        currentScreen = SCREEN_RESULT;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Detail screen reached from the film screen; its only button leads back there.
     */
    private static void showScoreScreen() {
        menuItems = new MenuItem[1];
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(29), 4);
        currentScreen = SCREEN_SCORE;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Items 1 to 4 are the left, right, up and down arrows, each padded by d on every side. Item 0
     * is the confirm button, and the seven slots start unset with the cursor on the first.
     */
    public static void showNameSelector() {
        int d = portrait ? (GameCanvas.width * 10 / 360)
                : (GameCanvas.height * 10 / 360);

        menuItems = new MenuItem[5];
        menuItems[1] = new MenuItem(selectorLeftImg.getWidth() + d * 2,
                selectorLeftImg.getHeight() + d * 2, 0);
        menuItems[1].setImage(selectorLeftImg, d, 0, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[2] = new MenuItem(selectorRightImg.getWidth() + d * 2,
                selectorRightImg.getHeight() + d * 2, 0);
        menuItems[2].setImage(selectorRightImg, -d, 0, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[3] = new MenuItem(selectorUpImg.getWidth() + d * 2,
                selectorUpImg.getHeight() + d * 2, 0);
        menuItems[3].setImage(selectorUpImg, 0, d, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[4] = new MenuItem(selectorDownImg.getWidth() + d * 2,
                selectorDownImg.getHeight() + d * 2, 0);
        menuItems[4].setImage(selectorDownImg, 0, -d, Graphics.HCENTER
                | Graphics.VCENTER);
        menuItems[0] = new MenuItem(buttonBgImg,
                AppLocale.getText(12), 4);
        String chars = AppLocale.getText(37);
        // index 0 is a blank, the rest are the selectable characters
        nameChars = new char[chars.length() + 1];
        nameChars[0] = ' ';
        // Shifts the locale characters up by one so index 0 stays the blank.
        for (int i = 0; i < nameChars.length - 1; i++) {
            nameChars[i + 1] = chars.charAt(i);
        }
        nameDigits = new int[7];
        for (int i = 0; i < 7; i++) {
            nameDigits[i] = -1;
        }
        nameCursor = 0;
        currentScreen = SCREEN_NAME_INPUT;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Loads the overlay from the ui package, then switches to the film_frame package, where a
     * frame's id is the rating itself. Only ratings 0 to 20 load a center frame. With rating 0 the
     * frames are null, 0 and 1; with rating 20 they are 19, 20 and null. A failed load leaves the
     * remaining frames null.
     */
    public static void showFilmFrames(boolean showTransition) {
        menuItems = new MenuItem[4];
        menuItems[3] = new MenuItem(
                itemImg,
                80,
                itemImg.getHeight() / 3,
                AppLocale.getText(69),
                0);
        menuItems[1] = new MenuItem(
                itemImg,
                70,
                itemImg.getHeight() / 3,
                AppLocale.getText(70),
                0);
        menuItems[2] = new MenuItem(
                itemImg,
                70,
                itemImg.getHeight() / 3,
                AppLocale.getText(71),
                0);
        menuItems[0] = new MenuItem(backButtonImg,
                AppLocale.getText(12), 4);
        // Button 3 starts selected and the other two are reset to frame 0.
        menuItems[3].selected = true;
        menuItems[1].setFrame(0);
        menuItems[2].setFrame(0);
        try {
            ResourceLoader.openPackage("ui");
            filmOverlayImg = ResourceLoader.loadImage(327680);
            ResourceLoader.openPackage("film_frame");

            filmFrames = new Image[3];
            if (QuizGame.getRating() > 0
                    && QuizGame.getRating() < 21) {
                filmFrames[0] = ResourceLoader.loadImage(QuizGame.getRating() - 1);
            }
            if (QuizGame.getRating() < 20
                    && QuizGame.getRating() >= 0) {
                filmFrames[2] = ResourceLoader.loadImage(QuizGame.getRating() + 1);
            }
            if (QuizGame.getRating() >= 0
                    && QuizGame.getRating() < 21) {
                filmFrames[1] = ResourceLoader.loadImage(QuizGame.getRating());
            }
        } catch (Exception ex) {
            System.out.println("Fail to load menu resources.");
            ex.printStackTrace();
        }
        if (showTransition) {
            DelayTimer.start(1000, 0);
        }
        currentScreen = SCREEN_FILM;
        GameCanvas.showMenu();
        focusIndex = -1;
    }

    /**
     * Drops the current items and all screen-specific images but keeps the shared art from
     * loadMenuResources. The draw methods call it only after painting, and a show method must
     * follow before the next frame, because the draw methods dereference menuItems.
     */
    private static void releaseResources() {
        menuItems = null;
        mainTitleImg = null;
        mainLogoImg = null;
        optionsBannerImg = null;
        tigerImg = null;
        bigTigerImg = null;
        exitBannerImg = null;
        nameChars = null;
        nameDigits = null;
        if (filmFrames != null) {
            for (int i = 0; i < filmFrames.length; i++) {
                filmFrames[i] = null;
            }
            filmFrames = null;
        }
        filmOverlayImg = null;
    }

    /**
     * Disarms auto-repeat so no held key is replayed by renderScreen.
     */
    public static void resetInput() {
        keyRepeatStart = 0L;
        keyRepeatFirst = true;
        repeating = false;
        heldKey = -1;
    }

    /**
     * Returns the first item at or after fallback whose selected flag is set, or fallback itself
     * when none is. For example, with item 4 selected and fallback 1, it returns 4. An
     * out-of-range fallback gives 0.
     */
    private static int findSelectableItem(int fallback) {
        int result = fallback;
        if (fallback >= 0 && fallback < menuItems.length) {
            for (int index = fallback; index < menuItems.length; index++) {
                if (menuItems[index].selected) {
                    result = index;
                    break;
                }
            }
            return result;
        } else {
            return 0;
        }
    }

    // key codes: 0/1 soft keys, 2/3 left/right, 4/5 up/down, 6 select
    private static int findNextItem(int direction, int start, boolean vertical) {
        // Starts from the selected item. Key 2 or 4 moves back one but never below start, so items
        // before start (such as button 0) cannot be reached. Key 3 or 5 moves forward but stops at
        // the last item. Any other key leaves the index unchanged; for example, pressing down with
        // item 6 of 6 selected returns 6.
        int target = findSelectableItem(start);
        int prev = 2;
        int next = 3;
        if (vertical) {
            prev = 4;
            next = 5;
        }
        if (direction == prev) {
            if (target > start) {
                target--;
            }
        } else if (direction == next && target < menuItems.length - 1) {
            target++;
        }
        return target;
    }

    /**
     * With selected true the frame is reset to 0. The item then gets the given background image,
     * or a fixed packed colour when no image is given.
     */
    private static void focusItem(MenuItem item, Image backgroundImg,
            boolean selected) {
        if (selected) {
            item.setFrame(0);
        }
        if (backgroundImg != null) {
            item.setBackgroundImage(backgroundImg, item.width, item.height);
        } else {
            item.setBackground(-5975226);
        }
    }

    /**
     * Moves the selection one step by swapping selected flags and frames. Nothing happens when the
     * current item is disabled or the step would stay in place, so DelayTimer is only restarted
     * for a real move.
     */
    private static void moveFocus(int direction, int startIndex,
            Image pressedImg, Image defaultImg, boolean vertical) {
        int from = findSelectableItem(startIndex);
        if (!menuItems[from].isEnabled()) {
            return;
        }
        int to = findNextItem(direction, startIndex, vertical);
        if (from == to) {
            return;
        }
        menuItems[from].selected = false;
        if (defaultImg != null) {
            focusItem(menuItems[from], defaultImg, true);
        } else {
            menuItems[from].setFrame(0);
        }
        menuItems[to].selected = true;
        focusItem(menuItems[to], pressedImg, defaultImg != null);
        DelayTimer.start(DelayTimer.delay);
    }

    /**
     * Arms auto-repeat only for up and down on the four scrolling screens; renderScreen then
     * replays the key until onKeyPressed sees it again.
     */
    public static void onKeyDown(int keyCode) {
        if ((keyCode == 4 || keyCode == 5)
                && (currentScreen == SCREEN_HIGH_SCORES
                        || currentScreen == SCREEN_HELP
                        || currentScreen == SCREEN_ABOUT
                        || currentScreen == SCREEN_TEXT_LIST)) {
            keyRepeatStart = System.currentTimeMillis();
            keyRepeatFirst = true;
            heldKey = keyCode;
        }
    }

    /**
     * Checked in order: key 0 activates the screen's main choice, key 1 picks item 0, key 6
     * selects on list screens, and any other key navigates per screen. None of these branches
     * changes screen; they only set focusIndex or selection flags for the next draw.
     */
    public static void onKeyPressed(int key) {
        if (key == 0
                && (currentScreen == SCREEN_MAIN
                        || currentScreen == SCREEN_OPTIONS
                        || currentScreen == SCREEN_TEXT_LIST
                        || currentScreen == SCREEN_GAME_MENU
                        || currentScreen == SCREEN_CONTINUE
                        || currentScreen == SCREEN_NAME_INPUT
                        || currentScreen == SCREEN_FILM
                        || currentScreen == SCREEN_RESULT
                        || currentScreen == SCREEN_EXIT
                        || currentScreen == SCREEN_INFO
                        || currentScreen == SCREEN_LANGUAGE_OPTIONS)) {
            // Key 0 activates a different item per screen: the confirm button on name input, the
            // selected list item on the main and film screens, the selected choice from item 2 on
            // the continue and game menus, the about button on language options, and item 1
            // elsewhere.
            if (currentScreen == SCREEN_NAME_INPUT) {
                if (menuItems[0].isEnabled()) {
                    focusIndex = 0;
                } else {
                    return;
                }
            } else if (currentScreen == SCREEN_MAIN
                    || currentScreen == SCREEN_FILM) {
                if (menuItems[1].isEnabled()) {
                    focusIndex = findSelectableItem(1);
                    if (currentScreen == SCREEN_MAIN) {
                        lastMainItem = focusIndex;
                    }
                } else {
                    return;
                }
            } else if (currentScreen == SCREEN_CONTINUE
                    || currentScreen == SCREEN_GAME_MENU) {
                if (menuItems[findSelectableItem(2)].isEnabled()) {
                    focusIndex = findSelectableItem(2);
                } else {
                    return;
                }
            } else if (currentScreen == SCREEN_LANGUAGE_OPTIONS) {
                focusIndex = 3;
            } else if (menuItems[1].isEnabled()) {
                focusIndex = 1;
            } else {
                return;
            }
            DelayTimer.start(DelayTimer.delay);
            return;
        }
        if (key == 1
                && (currentScreen == SCREEN_OPTIONS
                        || currentScreen == SCREEN_HIGH_SCORES
                        || currentScreen == SCREEN_TEXT_LIST
                        || currentScreen == SCREEN_LANGUAGE_OPTIONS
                        || currentScreen == SCREEN_HELP
                        || currentScreen == SCREEN_GAME_MENU
                        || currentScreen == SCREEN_CONTINUE
                        || currentScreen == SCREEN_SCORE
                        || currentScreen == SCREEN_RESULT
                        || currentScreen == SCREEN_EXIT
                        || currentScreen == SCREEN_INFO
                        || currentScreen == SCREEN_ABOUT)) {
            if (menuItems[0].isEnabled()) {
                focusIndex = 0;
            } else {
                return;
            }
            // Remembering the game menu selection lets showGameMenuState restore it after language
            // options.
            if (currentScreen == SCREEN_GAME_MENU) {
                lastOptionsItem = findSelectableItem(2);
            }
            DelayTimer.start(DelayTimer.delay);
            return;
        }
        if (key == 6
                && currentScreen != SCREEN_EXIT
                && currentScreen != SCREEN_INFO
                && currentScreen != SCREEN_TEXT_LIST
                && currentScreen != SCREEN_HELP
                && currentScreen != SCREEN_LANGUAGE_OPTIONS
                && currentScreen != SCREEN_HIGH_SCORES
                && currentScreen != SCREEN_SCORE
                && currentScreen != SCREEN_RESULT
                && currentScreen != SCREEN_NAME_INPUT) {
            // On screens matched by this branch but not named below, such as the about screen, key
            // 6 only restarts DelayTimer.
            if (currentScreen == SCREEN_MAIN) {
                if (!menuItems[findSelectableItem(1)].isEnabled()) {
                    return;
                }
                focusIndex = findSelectableItem(1);
                lastMainItem = focusIndex;
            } else if (currentScreen == SCREEN_OPTIONS
                    || currentScreen == SCREEN_CONTINUE
                    || currentScreen == SCREEN_GAME_MENU
                    || currentScreen == SCREEN_FILM) {
                if (!menuItems[findSelectableItem(1)].isEnabled()) {
                    return;
                }
                focusIndex = findSelectableItem(1);
            }
            DelayTimer.start(DelayTimer.delay);
            return;
        }
        switch (currentScreen) {
        case SCREEN_MAIN: {
            // With a URL, every item is visible, so the switch breaks to the plain moveFocus call
            // at the end.
            if (mgUrl != null) {
                break;
            }
            // item 5 is hidden without a download URL, so step over it
            int next = findNextItem(key, 1, portrait);
            if (next == 5) {
                int from = findSelectableItem(1);
                if (!menuItems[from].isEnabled()) {
                    return;
                }
                menuItems[from].selected = false;
                menuItems[next].selected = true;
                int skipped = findNextItem(key, 1, portrait);
                menuItems[findSelectableItem(1)].selected = false;
                menuItems[skipped].selected = true;
                menuItems[from].setFrame(0);
                focusItem(menuItems[skipped], itemImg, false);
                return;
            }
            moveFocus(key, 1, itemImg, null, portrait);
            return;
        }
        case SCREEN_OPTIONS: {
            if (!menuItems[0].isEnabled()) {
                return;
            }
            if (key != 4 && key != 5) {
                if (key != 2 && key != 3) {
                    return;
                }
                // Left or right steps the selected selector (item 2 or 3). Only a real value
                // change sets focusIndex, so drawOptionsMenu copies the value into QuizGame.
                int old = ((SelectorItem) menuItems[findSelectableItem(2)]).getValue();
                ((SelectorItem) menuItems[findSelectableItem(2)]).step(key);
                if (old != ((SelectorItem) menuItems[findSelectableItem(2)]).getValue()) {
                    focusIndex = findSelectableItem(2);
                    DelayTimer.start(DelayTimer.delay);
                }
                return;
            }
            // Up and down only swap selected flags between items 2 and 3; frames and backgrounds
            // are left alone.
            int to = findNextItem(key, 2, true);
            int from = findSelectableItem(2);
            if (to != from) {
                menuItems[from].selected = false;
                menuItems[to].selected = true;
                DelayTimer.start(DelayTimer.delay);
            }
            return;
        }
        case SCREEN_HIGH_SCORES: {
            if (!menuItems[0].isEnabled()) {
                return;
            }
            // A non-replayed call for the held key ends the repeat. If replays already ran, this
            // call does nothing more, so a long hold is not followed by an extra step. After a
            // short tap it continues and acts once.
            if (!repeating && heldKey == key) {
                heldKey = -1;
                keyRepeatStart = 0L;
                if (!keyRepeatFirst) {
                    keyRepeatFirst = true;
                    return;
                }
            }
            // Left and right change the section selector, and a change sets focusIndex 1 so the
            // next draw rebuilds the list. Every key then continues into the scrolling code below.
            int old = ((SelectorItem) menuItems[1]).getValue();
            ((SelectorItem) menuItems[1]).step(key);
            if (old != ((SelectorItem) menuItems[1]).getValue()) {
                focusIndex = 1;
                DelayTimer.start(DelayTimer.delay);
            }
        }
        // falls through to scroll the list as well
        case SCREEN_TEXT_LIST:
        case SCREEN_HELP:
        case SCREEN_ABOUT:
            if (!menuItems[0].isEnabled()) {
                return;
            }
            // The high score case already ran this release check, so it is skipped there to avoid
            // running it twice for one call.
            if (currentScreen != SCREEN_HIGH_SCORES && !repeating && heldKey == key) {
                heldKey = -1;
                keyRepeatStart = 0L;
                if (!keyRepeatFirst) {
                    keyRepeatFirst = true;
                    return;
                }
            }
            if (scrollItems != null) {
                if (key == 4) {
                    scrollOffset -= scrollStep;
                } else if (key == 5) {
                    scrollOffset += scrollStep;
                }
                // Clamps to the last full page. With content 320, view 160 and offset 140, one
                // step of 32 gives 172, clamped to 160. When the content is shorter than the view
                // the upper bound is negative, and the check below then sets the offset to 0.
                if (scrollOffset > scrollContentHeight - viewHeight) {
                    scrollOffset = scrollContentHeight - viewHeight;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    return;
                }
            }
            return;
        case SCREEN_LANGUAGE_OPTIONS: {
            if (!menuItems[0].isEnabled()) {
                return;
            }
            if (key != 4 && key != 5) {
                if (key != 2 && key != 3) {
                    return;
                }
                // Same scheme as the options screen, with the selectors at items 1 and 2.
                int old = ((SelectorItem) menuItems[findSelectableItem(1)]).getValue();
                ((SelectorItem) menuItems[findSelectableItem(1)]).step(key);
                if (old != ((SelectorItem) menuItems[findSelectableItem(1)]).getValue()) {
                    focusIndex = findSelectableItem(1);
                    DelayTimer.start(DelayTimer.delay);
                }
                return;
            }
            int index = findNextItem(key, 1, true);
            int old = findSelectableItem(1);
            if (index != old) {
                menuItems[old].selected = false;
                menuItems[index].selected = true;
                DelayTimer.start(DelayTimer.delay);
            }
            return;
        }
        case SCREEN_GAME_MENU:
            moveFocus(key, 2, itemImg, null, true);
            return;
        case SCREEN_CONTINUE:
            moveFocus(key, 2, itemImg, null, false);
            return;
        case SCREEN_NAME_INPUT:
            // Arrow keys only store the arrow item's index for drawNameEntry to apply. DelayTimer
            // starts only when the cursor can actually move left or right.
            if (key == 2) {
                focusIndex = 1;
                if (nameCursor > 0) {
                    DelayTimer.start(DelayTimer.delay);
                    return;
                }
                return;
            }
            if (key == 3) {
                focusIndex = 2;
                if (nameCursor < 6) {
                    DelayTimer.start(DelayTimer.delay);
                    return;
                }
                return;
            }
            if (key == 4) {
                focusIndex = 3;
                DelayTimer.start(DelayTimer.delay);
                return;
            }
            if (key == 5) {
                focusIndex = 4;
                DelayTimer.start(DelayTimer.delay);
                return;
            }
            return;
        case SCREEN_FILM:
            break;
        default:
            return;
        }
        // Reached for the film screen and for the main menu when a URL is set.
        moveFocus(key, 1, itemImg, null, portrait);
    }

    /**
     * Starts an empty row list for the given viewport with the offset and content height at zero;
     * the build methods then call addItem for each row.
     */
    private static void beginScrollPanel(int x, int y, int width, int height) {
        if (scrollItems != null) {
            scrollItems = null;
        }
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        scrollOffset = 0;
        scrollContentHeight = 0;
        scrollItems = new Vector();
    }

    /**
     * Keeps scrollContentHeight equal to the sum of all row heights, which the scroll clamp and
     * the bar size depend on.
     */
    private static void addItem(MenuItem item) {
        scrollContentHeight += item.height;
        scrollItems.addElement(item);
    }

    /**
     * Rows are clipped to the viewport minus the scroll bar strip and laid out from -scrollOffset.
     * Rows entirely above the viewport are skipped and the loop stops once a row starts below it.
     * The clip stays on the panel afterwards, so callers paint their other elements before calling
     * this.
     */
    private static void drawScrollPanel(Graphics graphics, int scrollBarWidth,
            int color) {
        graphics.setClip(viewX, viewY, viewWidth - scrollBarWidth, viewHeight);
        int currentY = -scrollOffset;
        for (int i = 0; i < scrollItems.size(); i++) {
            MenuItem item = (MenuItem) scrollItems.elementAt(i);
            if (currentY > viewHeight) {
                break;
            }
            int top = currentY;
            currentY += item.height;
            if (top + item.height < 0) {
                continue;
            }
            item.place(viewX + viewWidth / 2, viewY + top,
                    Graphics.HCENTER | Graphics.TOP);
            item.paint(graphics);
        }
        if (scrollContentHeight > viewHeight) {
            graphics.setClip(viewX, viewY, viewWidth, viewHeight);
            graphics.setColor(color);
            graphics.drawRect(viewX + viewWidth - scrollBarWidth, viewY,
                    scrollBarWidth - 1, viewHeight - 1);
            // Bar length is proportional to the visible share of the content, with a minimum of 4.
            // With view 160 and content 320 it is 156*160/320 = 78; at offset 80 the bar starts
            // (156-78)*80/160 = 39 pixels below the track top.
            int barHeight = (viewHeight - 4) * viewHeight
                    / scrollContentHeight;
            if (barHeight < 4) {
                barHeight = 4;
            }
            int barY = viewY + 2 + (viewHeight - 4 - barHeight) * scrollOffset
                    / (scrollContentHeight - viewHeight);
            graphics.fillRect(viewX + viewWidth - scrollBarWidth + 2, barY,
                    scrollBarWidth - 4, barHeight);
        }
    }

    /**
     * Called when leaving the text list so the next panel starts from a fresh list.
     */
    private static void clearScrollItems() {
        scrollItems = null;
    }
}
