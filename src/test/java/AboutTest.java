/*
 * Opens the about screen from the main menu and checks that DOWN raises
 * MainMenuScreen.scrollOffset and UP lowers it, then leaves with the right soft key.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

    @Test
    public void theAboutScreenOpensFromTheOptionsScrollsAndGoesBack() throws Exception {
        Phone.startIn(0);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 5);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 15);
        // Scrolling keys are sent only after aboutPanelBuilt turns true.
        Phone.waitFor(MainMenuScreen.class, "aboutPanelBuilt", Boolean.TRUE);
        Phone.press(Phone.DOWN, 2);
        int offset = (Integer) Phone.get(MainMenuScreen.class, "scrollOffset");
        assertTrue(offset > 0);
        Phone.press(Phone.UP);
        assertTrue((Integer) Phone.get(MainMenuScreen.class, "scrollOffset") < offset);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor(MainMenuScreen.class, "currentScreen", 5);
    }
}
