/*
 * Starts the game once, checks the startup lasted at least the splash time, picks the item at
 * index 2 of the six-item language menu and checks the locale and a text after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void startsThroughTheSplashesAndTheLanguageMenuToTheMainMenu() throws Exception {
        Phone.start();
        // three splashes of 3 s each
        assertTrue(Phone.startupMillis + " ms", Phone.startupMillis >= 9000);
        MenuItem[] languages = (MenuItem[]) Phone.get(StartupScreen.class, "menuItems");
        assertEquals(6, languages.length);
        Phone.press(Phone.DOWN);
        assertTrue(languages[2].selected);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 0);
        assertEquals(1, AppLocale.getLocale());
        assertEquals("Deutsch", AppLocale.getText(112));
        // Phone.printed collects all console output; it serves as the failure message and must not
        // contain "Fail".
        assertFalse(Phone.printed(), Phone.printed().contains("Fail"));
    }
}
