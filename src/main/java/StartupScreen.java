/*
 * Drives the startup sequence as a state machine advanced by paint calls: three timed logo
 * screens, then the language menu or the loading screen, then the main menu. Loading work runs on
 * new threads from startPhase, whose instances only carry a phase number: PHASE_INIT picks
 * nextState, and PHASE_LOAD_LANGUAGE loads the chosen language's resources. The shared ready flag
 * tells the paint code that a background phase is done, and nextState is entered when the current
 * timed screen ends. handleKey only changes the selection, which the next paint acts on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import generated.GameTables;
import lib.TextRenderer;
import lib.ResourceLoader;
import lib.SoundManager;

public final class StartupScreen implements Runnable {

    private static Image splashImage;

    private static final int STATE_SPLASH_LOGO1 = 0;
    private static final int STATE_SPLASH_LOGO2 = 1;
    private static final int STATE_SPLASH_AP = 2;
    private static final int STATE_MENU_LANGUAGE = 3;
    private static final int STATE_SPLASH = 4;
    private static final int STATE_MAIN_MENU = 5;
    /**
     * -1 until showSplash runs, so paint draws nothing before that.
     */
    private static int state = -1;
    /**
     * Chosen by PHASE_INIT or loadLoadingFrames and entered when the third logo screen ends;
     * initSoundMenu resets it to -1.
     */
    private static int nextState;

    private int phase;

    private static final int PHASE_INIT = 0;
    private static final int PHASE_LOAD_LANGUAGE = 1;

    /**
     * Set by a background phase when its loading is done and cleared when a new wait begins; the
     * paint code moves on only when it is true and the delay has run out.
     */
    private static boolean ready;

    // Splash screen script
    private static int frameCounter;
    /**
     * Eight frames from loadLoadingFrames, dropped when the loading screen ends.
     */
    private static Image[] loadingFrames;

    // Select language script
    private static int selectedIndex;
    /**
     * Holds the language menu (item 0 plus one item per locale) or, after initSoundMenu, one item
     * per entry of TextIds.ids.
     */
    private static MenuItem[] menuItems;
    /**
     * Never reassigned in this class, so paintMenu scales the bottom-left inset from the screen
     * width.
     */
    private static boolean landscape = true;
    
    private StartupScreen(int phase) {
        this.phase = phase;
    }

    public final void run() {
        switch (phase) {
            case PHASE_INIT:
                SoundManager.init(1, APMidlet.getDisplay());
                SoundManager.setVolume(0, 30);
                DelayTimer.reset();
                SoundManager.setSoundMode(2);
                System.out.println(
                        "APLocale.getLocaleNumber == " + AppLocale.getLocaleCount());
                System.out.println(
                        "APLocale.getLocaleIdx  == " + AppLocale.getLocale());

                // With exactly five locales the index is forced to 0, so the language menu is
                // shown. Otherwise the menu appears only when the saved or device locale is 0, and
                // any other index goes straight to the loading screen.
                if (AppLocale.getLocaleCount() == 5) {
                	System.out.println("in first iff  *********** ");
                    AppLocale.setLocale(0);
                    }
                if (AppLocale.getLocale() == 0) {
                	System.out.println("in second iff  ########## ");
                    loadLanguageMenu();
                } else {
                    nextState = STATE_SPLASH;
                }
                // Lets paintLogos leave the third logo screen once its delay has also run out.
                ready = true;
                break;

            case PHASE_LOAD_LANGUAGE:
                loadMainResources();
                break;
        }
    }

    /**
     * Starts the sequence: the renderer is initialised with 5 (setupLocale later fills font slots
     * 0 to 4), the first logo is loaded, and the delay that paintLogos checks in
     * STATE_SPLASH_LOGO1 is started.
     */
    public static void showSplash() {
        initDisplay();
        ready = false;
        ResourceLoader.openPackage("splash");
        try {
            splashImage = ResourceLoader.loadImage(131072);
        } catch (Exception e) {
            System.out.println("Fail to load Acme splash.");
            e.printStackTrace();
        }
        DelayTimer.start(3000, 0);
        state = STATE_SPLASH_LOGO1;
    }

    private static void startPhase(int phase) {
        // Each phase runs on its own new thread.
        new Thread(new StartupScreen(phase)).start();
    }

    /**
     * Returns the first index from itemNo onward whose item is selected, or itemNo itself when
     * none is; an index outside menuItems gives 0. E.g. with item 3 selected, nextSelectable(1) is
     * 3.
     */
    private static int nextSelectable(int itemNo) {
        if (itemNo < 0 || itemNo >= menuItems.length) {
            return 0;
        }
        int retVal = itemNo;
        for (int i = itemNo; i < menuItems.length; i++) {
            if (menuItems[i].selected) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * Steps one item from the selected one: arrow codes 2 and 3 (or 4 and 5 when menuDirection is
     * true) mean up and down. Up steps back only while the selected index is above currentIndex,
     * and down stops at the last item. E.g. with 6 items, currentIndex 1 and item 3 selected, up
     * gives 2 and down gives 4; with item 5 selected, down stays at 5.
     */
    private static int computeTargetIndex(int arrow, int currentIndex, boolean menuDirection) {
        int newIndex = nextSelectable(currentIndex);
        int arrowUp = 2;
        int arrowDown = 3;
        if (menuDirection) {
            arrowUp = 4;
            arrowDown = 5;
        }
        if (arrow == arrowUp) {
            if (newIndex > currentIndex) {
                newIndex--;
            }
        } else if (arrow == arrowDown) {
            if (newIndex < menuItems.length - 1) {
                newIndex++;
            }
        }
        return newIndex;
    }
    
    /**
     * Sets image imgId from packageName as the item background, passing the item's width and
     * height. With no package, an id of -1 or a failed load, it uses the solid color -5975226
     * instead. animate first resets the item to frame 0.
     */
    private static void drawItemImage(MenuItem menuItem, String packageName, int imgId, boolean animate) {
        if (animate) {
            menuItem.setFrame(0);
        }
        if (packageName == null || imgId == -1) {
            menuItem.setBackground(-5975226);
            return;
        }
        ResourceLoader.openPackage(packageName);
        Image image;
        try {
            image = ResourceLoader.loadImage(imgId);
            if (image != null) {
                menuItem.setBackgroundImage(image, menuItem.width, menuItem.height);
            }
        } catch (Exception e1) {
            System.out.println("Fail to load res id: " + imgId + " from packge "
                    + packageName);
            e1.printStackTrace();
            menuItem.setBackground(-5975226);
        }
    }
    
    /**
     * Moves the selected flag to the item computeTargetIndex picks, and does nothing when that is
     * the current item. The old item is redrawn with fromImgId, or only reset to frame 0 when
     * fromImgId is -1. The new item gets toImgId, and its frame is reset only when fromImgId is
     * given.
     */
    private static void moveSelection(int arrow, int currentIndex, String packageName, int toImgId, int fromImgId, boolean menuDirection) {
    	int fromIndex = nextSelectable(currentIndex);
        int toIndex = computeTargetIndex(arrow, currentIndex, menuDirection);
        if (fromIndex == toIndex) {
            return;
        }
        menuItems[fromIndex].selected = false;
        if (fromImgId != -1) {
        	drawItemImage(menuItems[fromIndex], packageName, fromImgId, true);
        }
        else {
            menuItems[fromIndex].setFrame(0);
        }
        menuItems[toIndex].selected = true;
        drawItemImage(menuItems[toIndex], packageName, toImgId, fromImgId != -1);
    }
    
    /**
     * In the language menu, codes 0 and 6 confirm by storing the selected index, which paintMenu
     * applies on the next paint; other codes move the selection from item 1 using arrow codes 4
     * and 5. In the main menu state, codes 1 and 0 set selectedIndex directly.
     */
    public static void handleKey(int keyCode) {
        if (state == STATE_MENU_LANGUAGE) {
        	System.out.println("in keyPresses... : : "+keyCode);
            if (keyCode == 0 || keyCode == 6) {
                selectedIndex = nextSelectable(1);
            } else {
                moveSelection(keyCode,
                        1, "ui",
                        1310720,
                        -1, true);
            }
        } else if (state == STATE_MAIN_MENU) {
            if (keyCode == 1) {
                selectedIndex = 1;
            } else if (keyCode == 0) {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Paint screen.
     *
     * @param g Graphics.
     */
    public static void paint(Graphics g) {
        switch (state) {
            case STATE_SPLASH_LOGO1:
            case STATE_SPLASH_LOGO2:
            case STATE_SPLASH_AP:
                paintLogos(g);
                break;
            case STATE_MENU_LANGUAGE:
                paintMenu(g);
                break;
            case STATE_SPLASH:
                paintSplash(g);
                break;
            case STATE_MAIN_MENU:
                // Once the main menu state is reached, every paint hands over to
                // MainMenuScreen.showMainMenu.
                MainMenuScreen.showMainMenu();
                break;
        }
    }

    private static void paintSplash(Graphics g) {
        frameCounter++;
        // Loading starts on the second paint, so the splash has been drawn at least once before
        // the thread begins; loadLoadingFrames resets the counter.
        if (frameCounter == 2) {
            // Begin loading next resources
            startPhase(PHASE_LOAD_LANGUAGE);
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(splashImage,
                (GameCanvas.width - splashImage.getWidth()) >> 1,
                (GameCanvas.height - splashImage.getHeight()) >> 1,
                Graphics.TOP | Graphics.LEFT);

        long currentTime = System.currentTimeMillis();
        // The frame follows the millisecond within the current second: at 500 ms with 8 frames,
        // 500 * 8 / 1000 gives frame 4, so the animation cycles once per second.
        int investedTime = (int) (currentTime % 1000L);
        int frame = investedTime * loadingFrames.length / 1000;
        // Centered on the point at 18% of the width and 10% of the height.
        g.drawImage(loadingFrames[frame],
                (GameCanvas.width * 180) / 1000,
                (GameCanvas.height * 100) / 1000,
                Graphics.HCENTER | Graphics.VCENTER);

        // Both the loader's ready flag and the delay are needed; the images are dropped before
        // initSoundMenu loads the next screen's images.
        if (ready && DelayTimer.remaining(0) == 0) {
        	splashImage = null;
            loadingFrames = null;
            initSoundMenu();
        }
    }

    private static void paintMenu(Graphics g) {
    	
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        // Items 1..n are stacked with gaps of one item height and centered as a block. E.g. 5
        // locales (6 items) of height 20 give menuHeight = 20 * 5 + 20 * 4 = 180, firstY = (height
        // - 180) / 2, and each next item sits 40 lower. Item 1's height is used for every item.
        int menuMargin = menuItems[1].height;
        int menuSpace = menuMargin * (menuItems.length - 2);
        int menuHeight = menuItems[1].height * (menuItems.length - 1)
                + menuSpace;
        int firstY = (GameCanvas.height - menuHeight) >> 1;
        for (int i = 1; i < menuItems.length; i++) {
            menuItems[i].place(GameCanvas.width >> 1, firstY,
                    Graphics.HCENTER | Graphics.TOP);
            // Paint
            menuItems[i].paint(g);
            firstY += menuItems[1].height + menuMargin;
        }
        // Item 0 sits in the bottom-left corner, inset by 10/360 of the screen size, e.g. 10
        // pixels on a 360-wide screen.
        int offset = landscape ? ((GameCanvas.width * 10) / 360)
                : ((GameCanvas.height * 10) / 360);
        menuItems[0].place(offset,
                GameCanvas.height - offset,
                Graphics.BOTTOM | Graphics.LEFT);
        menuItems[0].paint(g);

        // A confirmed choice from handleKey takes effect here: item i maps to locale i - 1, the
        // menu is released, and the loading screen starts with a fresh delay.
        if (selectedIndex >= 1) {
            menuItems = null;
            AppLocale.setLocale(selectedIndex - 1);
            loadLoadingFrames();
            ready = false;
            DelayTimer.start(3000, 0);
            state = STATE_SPLASH;
        }
    }

    private static void paintLogos(Graphics g) {
        // The first two logo screens use a white background and the third a black one.
        g.setColor(state != STATE_SPLASH_AP ? 0xFFFFFF : 0x000000);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        g.drawImage(splashImage, (GameCanvas.width - splashImage.getWidth()) >> 1,
                (GameCanvas.height - splashImage.getHeight()) >> 1,
                Graphics.TOP | Graphics.LEFT);
        if (state == STATE_SPLASH_LOGO1) {
            if (DelayTimer.remaining(0) == 0) {
                ResourceLoader.openPackage("splash");
                try {
                    splashImage = ResourceLoader.loadImage(2);
                } catch (Exception e) {
                    System.out.println("Fail to load spl splash.");
                    e.printStackTrace();
                }
                DelayTimer.start(3000, 0);
                state = STATE_SPLASH_LOGO2;
            }
        } else if (state == STATE_SPLASH_LOGO2) {
            if (DelayTimer.remaining(0) == 0) {
                // Load AP resources
                loadSplashAp();
                // Reset delay
                DelayTimer.start(3000, 0);
                // The third logo stays on screen while PHASE_INIT runs on a worker thread started
                // right after this.
                state = STATE_SPLASH_AP;
                // Load the remaining resources
                startPhase(PHASE_INIT);
            }
        } else if (DelayTimer.remaining(0) == 0 && ready) {
            splashImage = null;
            if (nextState == STATE_SPLASH) {
                // Reset delay
                DelayTimer.start(3000, 0);
                // Load splash resources
                loadLoadingFrames();
                ready = false;
            }
            // Cleared so that only a key press made on the next screen counts as a choice.
            selectedIndex = -1;
            state = nextState;
        }
    }

    private static void loadSplashAp() {
        try {
            // Load ap splash
            ResourceLoader.openPackage("splash");
            splashImage = null;
            splashImage = ResourceLoader.loadImage(0);
        } catch (Exception e) {
            System.out.println("Fail to load AP splash resources.");
            e.printStackTrace();
        }
    }

    private static void initDisplay() {
        TextRenderer.init(5);
    }

    /**
     * Loads everything that depends on the language: the question table, the texts and five
     * TextRenderer font slots. Slots 0, 1 and 2 take the regular, title and big font tables of the
     * locale; slots 4 and 3 reuse the regular font with colors 0 and 15662613. One try covers all
     * steps, so a failure leaves the later fonts unset.
     */
    public static void setupLocale(int locale) {
        try {
            AppLocale.setLocale(locale);
            QuizGame.loadQuestionTable();
            AppLocale.loadTexts();
            // Init locale resources
            Image glyphImage;
            byte[] info;
            int spacing;
            ResourceLoader.openPackage("ui");
            locale = AppLocale.getLocale();

            glyphImage = ResourceLoader.loadImage(
                    GameTables.fontImageIds[locale]);
            info = ResourceLoader.loadData(
                    GameTables.fontInfoIds[locale]);
            spacing = GameTables.fontSpacings[locale];
            TextRenderer.setFont(0, glyphImage,
                    info, spacing, GameTables.fontHeights[locale]);

            glyphImage = ResourceLoader.loadImage(
                    GameTables.titleFontImageIds[locale]);
            info = ResourceLoader.loadData(
                    GameTables.titleFontInfoIds[locale]);
            spacing = GameTables.titleFontSpacings[locale];
            TextRenderer.setFont(1, glyphImage,
                    info, spacing, GameTables.titleFontHeights[locale]);

            glyphImage = ResourceLoader.loadImage(
                    GameTables.bigFontImageIds[locale]);
            info = ResourceLoader.loadData(
                    GameTables.bigFontInfoIds[locale]);
            spacing = GameTables.bigFontSpacings[locale];
            TextRenderer.setFont(2, glyphImage,
                    info, spacing, GameTables.bigFontHeights[locale]);

            glyphImage = ResourceLoader.loadImage(
                    GameTables.fontImageIds[locale]);
            info = ResourceLoader.loadData(
                    GameTables.fontInfoIds[locale]);
            spacing = GameTables.fontSpacings[locale];
            TextRenderer.setFont(4, glyphImage,
                    info, spacing, GameTables.fontHeights[locale]);
            TextRenderer.setColor(4,
                    0);

            glyphImage = ResourceLoader.loadImage(
                    GameTables.fontImageIds[locale]);
            info = ResourceLoader.loadData(
                    GameTables.fontInfoIds[locale]);
            spacing = GameTables.fontSpacings[locale];
            TextRenderer.setFont(3, glyphImage,
                    info, spacing, GameTables.fontHeights[locale]);
            TextRenderer.setColor(3,
                    15662613);
        } catch (Exception e) {
            System.out.println("Fail to load locale resources.");
            e.printStackTrace();
        }
    }

    /**
     * Load resources.
     */
    private static void loadMainResources() {
        try {
            setupLocale(AppLocale.getLocale());
            MainMenuScreen.loadMenuResources();
            QuizGame.loadMenuImages();
            DelayTimer.finish();
        } catch (Exception e) {
            System.out.println("Fail to load main resources.");
            e.printStackTrace();
        }
        // Set even when loading throws, so paintSplash can still leave the loading screen once its
        // delay ends.
        ready = true;
    }

    /**
     * Runs on the PHASE_INIT thread and builds the language menu with locale 0's fonts and texts.
     * Item 0 shows text 12 over image 65536. Items 1..n show texts 111 onward, one per locale, on
     * image 1310720 with width 103 and a third of the image height.
     */
    private static void loadLanguageMenu() {
        Image menuImage = null;
        try {
            // Load menu bg
            ResourceLoader.openPackage("ui");
            menuImage = ResourceLoader.loadImage(65536);
            // Load fonts
            Image glyphImage;
            byte[] info;
            int spacing;
            ResourceLoader.openPackage("ui");
            glyphImage = ResourceLoader.loadImage(
                    GameTables.fontImageIds[0]);
            info = ResourceLoader.loadData(
                    GameTables.fontInfoIds[0]);
            spacing = GameTables.fontSpacings[0];
            TextRenderer.setFont(0, glyphImage,
                    info, spacing, GameTables.fontHeights[0]);
            glyphImage = ResourceLoader.loadImage(
                    GameTables.fontImageIds[0]);
            info = ResourceLoader.loadData(
                    GameTables.fontInfoIds[0]);
            spacing = GameTables.fontSpacings[0];
            TextRenderer.setFont(4, glyphImage,
                    info, spacing, GameTables.fontHeights[0]);
            TextRenderer.setColor(4,
                    0);
            System.out.println("APLocale.getLocaleNumber--------------------- == " + AppLocale.getLocaleCount());
            System.out.println("APLocale.getLocaleIdx-----------------------  == " + AppLocale.getLocale());
            // Texts are loaded for locale 0 so the language names can be read; paintMenu sets the
            // chosen locale later.
            AppLocale.setLocale(0);
            AppLocale.loadTexts();
            menuItems = new MenuItem[AppLocale.getLocaleCount() + 1];
            
            // Load menu item frames
            Image frames = ResourceLoader.loadImage(
                    1310720);
            menuItems[0] = new MenuItem(menuImage,
            		AppLocale.getText(12), 4);
            
            for (int i = 1; i < menuItems.length; i++) {
                System.out.println(" i ---------   ==" + i);
                menuItems[i] = new MenuItem(frames, 103,
                        frames.getHeight() / 3,
                        AppLocale.getText(111 + (i - 1)), 0);
                System.out.println("language--->" + AppLocale.getText(111 + (i - 1)));
                if (i != 1) {
                	System.out.println(" i #########   ==" + i);
                	menuItems[i].setFrame(0);
                }
                
            }
                
        } catch (Exception e) {
            System.out.println("Fail to load language selecting resources.");
            e.printStackTrace();
        }
        // Item 0 is marked selected, but navigation scans from index 1, so the selection never
        // lands on it.
        menuItems[0].selected = true;
        nextState = STATE_MENU_LANGUAGE;
    }

    private static void loadSplashImage() {
        try {
            // Load loading screen background
            ResourceLoader.openPackage("splash");
            splashImage = null;
            splashImage = ResourceLoader.loadImage(1);
        } catch (Exception e) {
            System.out.println("Fail to load language selecting resources.");
            e.printStackTrace();
        }
    }

    /**
     * Loads the loading-screen background and its eight frames. frameCounter is reset so
     * paintSplash starts PHASE_LOAD_LANGUAGE again on its second paint.
     */
    private static void loadLoadingFrames() {
    	loadSplashImage();
        try {
            // Load loading frames
            ResourceLoader.openPackage("loading");
            loadingFrames = new Image[8];
            for (int i = 0; i < 8; i++) {
                loadingFrames[i] = ResourceLoader.loadImage(0 + i);
            }
        } catch (Exception e) {
            System.out.println("Fail to load loading sprites.");
            e.printStackTrace();
        }
        frameCounter = 0;
        nextState = STATE_SPLASH;
    }
    
    /**
     * Builds the next menu: one item per entry of TextIds.ids over background 65536, with image
     * 196608 kept in splashImage, then switches to STATE_MAIN_MENU. The items are built even if an
     * image load fails.
     */
    private static void initSoundMenu() {
    	menuItems = new MenuItem[TextIds.ids.length];
        Image menuImage = null;
        try {
        	// Load menu bg and background image
        	ResourceLoader.openPackage("ui");
            menuImage = ResourceLoader.loadImage(65536);
            ResourceLoader.openPackage("ui");
            splashImage = ResourceLoader.loadImage(196608);
            }
        catch (Exception e) {
            System.out.println("Fail to load choose sound image.");
            e.printStackTrace();
        }
        for (int i = 0; i < menuItems.length; i++) {
            // Add menu item
        	menuItems[i] = new MenuItem(menuImage,
                    AppLocale.getText(TextIds.ids[i]), 4);
        }
        selectedIndex = -1;
        state = STATE_MAIN_MENU;
        nextState = -1;
    }
}
