/*
 * Checks DelayTimer's shared static clocks against the wall clock with real sleeps: countdown,
 * finish, restart from the stored value and the sign of nextRandom.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DelayTimerTest {

    @Test
    public void aSlotCountsDownToZeroAndStandsWhereItWasLastRead() throws Exception {
        DelayTimer.start(300, 1);
        assertEquals(300, DelayTimer.getRemaining(1));
        Thread.sleep(100);
        int left = DelayTimer.remaining(1);
        assertTrue(left > 0 && left <= 200);
        Thread.sleep(100);
        // remaining was not called during the second sleep, so getRemaining still returns the
        // value read before it.
        assertEquals(left, DelayTimer.getRemaining(1));
        Thread.sleep(150);
        assertEquals(0, DelayTimer.remaining(1));
        assertEquals(0, DelayTimer.getRemaining(1));
    }

    @Test
    public void finishEndsEveryWait() {
        DelayTimer.start(3000, 0);
        DelayTimer.start(2000, 1);
        DelayTimer.finish();
        assertEquals(0, DelayTimer.remaining(0));
        assertEquals(0, DelayTimer.remaining(1));
    }

    @Test
    public void restartGoesOnFromTheLastCountedValue() throws Exception {
        DelayTimer.start(1000, 0);
        int left = DelayTimer.remaining(0);
        Thread.sleep(300);
        // restart sets the end to now plus the counted value, so the 300 ms of sleep are not taken
        // off; 100 ms allows for timing slack.
        DelayTimer.restart(DelayTimer.instance);
        assertTrue(DelayTimer.remaining(0) > left - 100);
    }

    @Test
    public void randomNumbersAreNeverNegative() {
        for (int i = 0; i < 10000; i++) {
            // The unsigned shift by one clears the sign bit of every value.
            assertTrue(DelayTimer.nextRandom() >= 0);
        }
    }
}
