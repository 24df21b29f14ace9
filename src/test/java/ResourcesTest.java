/*
 * Loads every text, question, picture and screen of the game in each of five languages and both
 * difficulties, failing on an empty text, on a question that does not bring up the question
 * screen, or on output containing "Fail". Phone starts the app and reads, sets and calls static
 * members of the game's classes by name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import lib.ResourceLoader;

import org.junit.Test;

public class ResourcesTest {

    @Test
    public void everyLanguageHasItsTextsQuestionsPicturesAndScreens() throws Exception {
        Phone.startIn(0);
        // The English table serves as the list of text ids: column 0 of each row is an id, and
        // every language must give a non-empty text for it.
        String[][] english = ResourceLoader.loadTextTable("menu_en", "UTF-8");
        // The method is not public, so it is reached by reflection; invoke(null, …) shows it is
        // static.
        Method loadQuestion = QuizGame.class.getDeclaredMethod("loadQuestion", int.class);
        loadQuestion.setAccessible(true);
        for (int language = 0; language < 5; language++) {
            // the language selector of the options screen, as the game sets it
            StartupScreen.setupLocale(language);
            for (int i = 0; i < english.length; i++) {
                // The message is the id, so a failure names the missing text.
                assertFalse(english[i][0], AppLocale.getText(Integer.parseInt(english[i][0])).length() == 0);
            }
            for (int difficulty = 0; difficulty < 2; difficulty++) {
                QuizGame.difficulty = difficulty;
                int[] ids = ((int[][][]) Phone.get(QuizGame.class, "questionIds"))[difficulty][0];
                assertTrue(ids.length >= 10);
                for (int i = 0; i < ids.length; i++) {
                    // Resetting to -1 first means that screen 1 afterwards can only have been set
                    // by this load.
                    Phone.set(QuizGame.class, "screen", -1);
                    loadQuestion.invoke(null, ids[i]);
                    assertEquals(1, Phone.get(QuizGame.class, "screen"));
                }
            }
        }
        // every screen's images, and the rating pictures for each rating
        QuizGame.difficulty = 0;
        Phone.set(QuizGame.class, "scores", new int[] {0, 0});
        for (int rating = 0; rating <= 20; rating++) {
            ((int[]) Phone.get(QuizGame.class, "scores"))[0] = 125 * rating;
            assertEquals(rating, QuizGame.getRating());
            MainMenuScreen.showFilmFrames(false);
        }
        String[] screens = {"showOptionsMenu", "showExitMenu", "showContinueMenu", "showHighScores",
                "showLanguageOptions", "showAboutScreen", "showNameSelector", "showGameMenu", "showMainMenu"};
        for (int i = 0; i < screens.length; i++) {
            Phone.call(MainMenuScreen.class, screens[i]);
        }
        // Waits 200 ms before reading the output, so messages printed after the calls return are
        // also checked.
        Thread.sleep(200);
        assertFalse(Phone.printed(), Phone.printed().contains("Fail"));
    }
}
