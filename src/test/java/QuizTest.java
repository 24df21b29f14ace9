/*
 * Plays quiz questions through Phone and reads QuizGame's private state by reflection to check
 * scoring, timing and the marks left on answer buttons. Tests share one running game: openQuestion
 * starts it only when none is in progress, then waits for an unanswered question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class QuizTest {

    /** Starts a one-player easy game from the main menu, or goes on with it. */
    private static void openQuestion() throws Exception {
        if (!QuizGame.isInProgress()) {
            Phone.startIn(0);
            Phone.press(Phone.FIRE);
            Phone.waitFor(MainMenuScreen.class, "currentScreen", 2);
            Phone.press(Phone.SOFT_LEFT);
        }
        // No key is sent until answered is false and screen reads 1.
        Phone.waitFor(QuizGame.class, "answered", Boolean.FALSE);
        Phone.waitFor(QuizGame.class, "screen", 1);
    }

    private static MenuItem button(int index) throws Exception {
        return (MenuItem) ((Vector) Phone.get(QuizGame.class, "buttons")).elementAt(index);
    }

    /** Moves the focus to answer button 2 or 3 and answers with it. */
    private static void answer(int slot) throws Exception {
        // Slot 2 is reached with UP and any other slot with DOWN from the focus openQuestion
        // leaves; SOFT_LEFT then answers.
        Phone.press(slot == 2 ? Phone.UP : Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(QuizGame.class, "answered", Boolean.TRUE);
    }

    @Test
    public void aQuickRightAnswerScoresFullPointsAndTheNextQuestionFollowsTwoSecondsLater() throws Exception {
        openQuestion();
        int question = (Integer) Phone.get(QuizGame.class, "questionIndex");
        int before = QuizGame.getScore(0);
        int right = (Integer) Phone.get(QuizGame.class, "correctSlot");
        answer(right);
        // An answer given at once earns 250 and shows "+250", and the right button turns to frame
        // 2.
        assertEquals(before + 250, QuizGame.getScore(0));
        assertEquals("+250", Phone.get(QuizGame.class, "feedbackText"));
        assertEquals(2, (Integer) Phone.get(MenuItem.class, button(right), "frame"), 0);
        // One second later the question is unchanged; the next one comes only once answered goes
        // back to false.
        Thread.sleep(1000);
        assertEquals(question, Phone.get(QuizGame.class, "questionIndex"));
        Phone.waitFor(QuizGame.class, "answered", Boolean.FALSE);
        assertEquals(question + 1, Phone.get(QuizGame.class, "questionIndex"));
    }

    @Test
    public void aSlowerAnswerScoresLess() throws Exception {
        openQuestion();
        int before = QuizGame.getScore(0);
        // Four seconds of waiting must cut the points below 250 yet keep them above 150.
        Thread.sleep(4000);
        answer((Integer) Phone.get(QuizGame.class, "correctSlot"));
        int points = QuizGame.getScore(0) - before;
        assertTrue(points + " points", points > 150 && points < 250);
    }

    @Test
    public void aWrongPickGetsTheMarkOnTheButtonPicked() throws Exception {
        openQuestion();
        // the mark once went to button 2 whatever was picked: make button 2 the right one
        Phone.set(QuizGame.class, "correctSlot", 2);
        int before = QuizGame.getScore(0);
        answer(3);
        assertEquals(before, QuizGame.getScore(0));
        // The mark goes to the picked button 3, not to button 2, which still turns to frame 2 as
        // the right answer.
        assertNotNull(Phone.get(MenuItem.class, button(3), "icon"));
        assertNull(Phone.get(MenuItem.class, button(2), "icon"));
        assertEquals(2, (Integer) Phone.get(MenuItem.class, button(2), "frame"), 0);
    }
}
