import java.util.Random;

/**
 * The game's clocks. Each slot counts down from the time it was started
 * with and keeps the value it last counted down to, so a clock that is no
 * longer read stands still there.
 */
public final class DelayTimer {

    public static final int idleState = 0;
    public static final int activeState = 1;

    /** The pause the menus start after a key. */
    public static int delay = 150;

    public static DelayTimer instance = new DelayTimer();

    private static final Random random = new Random();

    /**
     * Two slots, 0 and 1; any other slot number throws ArrayIndexOutOfBoundsException in every
     * method that takes one.
     */
    private final long[] ends = new long[2];
    private final int[] counted = new int[2];
    private int state = idleState;

    public static void start(int ms, int slot) {
        instance.ends[slot] = System.currentTimeMillis() + ms;
        // Set to the full time, so getRemaining returns ms before the slot is first counted down.
        instance.counted[slot] = ms;
    }

    public static void start(int ms) {
        start(ms, 0);
    }

    /** Counts the slot down to now and returns what is left, 0 once it has run out. */
    public static int remaining(int slot) {
        long left = instance.ends[slot] - System.currentTimeMillis();
        // Clamped so a clock that has run out reads 0, never a negative count.
        instance.counted[slot] = left > 0 ? (int) left : 0;
        return instance.counted[slot];
    }

    /** What the slot last counted down to. */
    public static int getRemaining(int slot) {
        return instance.counted[slot];
    }

    /** Ends every wait. */
    public static void finish() {
        for (int slot = 0; slot < instance.ends.length; slot++) {
            // An end of 0 lies in the past, so remaining returns 0 for every slot from now on.
            instance.ends[slot] = 0;
            instance.counted[slot] = 0;
        }
    }

    /** Puts the timer back in its idle state; the clocks run on. */
    public static void reset() {
        setState(idleState);
    }

    /** Goes on from the values the clocks of timer last counted down to. */
    public static void restart(DelayTimer timer) {
        // Ends are rebuilt from counted: a clock at 700 ends at now + 700, so time passing between
        // its last read and this call is not taken off.
        long now = System.currentTimeMillis();
        for (int slot = 0; slot < timer.ends.length; slot++) {
            timer.ends[slot] = now + timer.counted[slot];
        }
        // From here on the static methods act on timer.
        instance = timer;
    }

    public static int nextRandom() {
        // The unsigned shift clears the sign bit, giving 0 to 2^31 - 1.
        return random.nextInt() >>> 1;
    }

    public static void setState(int state) {
        instance.state = state;
    }
}
