/*
 * Drives the app with key presses to turn vibration off, start a game and leave it through the
 * in-game menu, set a high score name, and quit through the exit screen. It then clears the
 * in-memory values and runs loadData to check that they come back. Each waitFor blocks until a
 * static field holds the given value, which keeps the presses in step with screen changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lib.SoundManager;

import org.junit.Test;

public class SaveTest {

    @Test
    public void settingsHighScoresAndAGameLeftByTheExitScreenAreThereOnTheNextStart() throws Exception {
        Phone.startIn(0);
        // options: vibration off
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 5);
        Phone.press(Phone.RIGHT);
        assertEquals(1, SoundManager.vibrationMode);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 0);
        // a new game, left through the in-game menu; the main menu kept the focus on options
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 2);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(QuizGame.class, "screen", 1);
        // From the game (screen 1), SOFT_RIGHT opens the in-game menu (screen 8). UP and FIRE
        // there return to the main menu with the game still in progress.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 8);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 0);
        QuizGame.section = 0;
        QuizGame.getHighScoreName(0);
        ((String[][]) Phone.get(QuizGame.class, "highScoreNames"))[0][0] = "TESTER";
        // exit screen: yes
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 1);
        Phone.press(Phone.SOFT_LEFT);
        // A null instance means the midlet has shut down after the exit was confirmed.
        Phone.waitFor(APMidlet.class, "instance", null);

        // what the next start reads
        SoundManager.vibrationMode = 0;
        // Clearing vibration mode and progress here means loadData must restore both from storage.
        QuizGame.loadProgress(null);
        assertFalse(QuizGame.isInProgress());
        Phone.call(APMidlet.class, "loadData");
        assertEquals(1, SoundManager.vibrationMode);
        assertTrue(QuizGame.isInProgress());
        assertEquals("TESTER", QuizGame.getHighScoreName(0));
    }
}
