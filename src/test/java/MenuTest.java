/*
 * Drives the main menu through Phone: focus moves with UP and DOWN and shows in each item's frame,
 * and the selectors of screen 2 step QuizGame's settings with RIGHT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    private static int frame(MenuItem item) throws Exception {
        // Reads the private frame field of the given item by reflection.
        return (Integer) Phone.get(MenuItem.class, item, "frame");
    }

    @Test
    public void theFocusMovesWithTheKeysAndTheSelectorsStepWithLeftAndRight() throws Exception {
        Phone.startIn(0);
        MenuItem[] items = (MenuItem[]) Phone.get(MainMenuScreen.class, "menuItems");
        assertTrue(items[1].selected);
        // The focused item shows frame 1 and the others frame 0.
        assertEquals(1, frame(items[1]));
        assertEquals(0, frame(items[2]));
        Phone.press(Phone.DOWN);
        assertFalse(items[1].selected);
        assertTrue(items[2].selected);
        assertEquals(0, frame(items[1]));
        assertEquals(1, frame(items[2]));
        Phone.press(Phone.UP);
        assertTrue(items[1].selected);

        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 2);
        items = (MenuItem[]) Phone.get(MainMenuScreen.class, "menuItems");
        SelectorItem difficulty = (SelectorItem) items[2];
        SelectorItem players = (SelectorItem) items[3];
        // The selectors start from QuizGame's static settings, and RIGHT writes the new value back
        // at once.
        assertEquals(QuizGame.difficulty, difficulty.getValue());
        assertEquals(QuizGame.gameMode, players.getValue());
        assertEquals(0, players.getValue());
        Phone.press(Phone.RIGHT);
        assertEquals(1, difficulty.getValue());
        assertEquals(1, QuizGame.difficulty);
        // DOWN moves the focus from the difficulty selector to the players selector, so the next
        // RIGHT steps gameMode.
        Phone.press(Phone.DOWN);
        assertTrue(players.selected);
        assertFalse(difficulty.selected);
        Phone.press(Phone.RIGHT);
        assertEquals(1, QuizGame.gameMode);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 0);
    }
}
