/** Text ids of the sound menu that StartupScreen.initSoundMenu builds: yes, no. */
public interface TextIds {
    /**
     * Interface fields are public static final; the array's elements can still change.
     */
    int[] ids = new int[] {27, 28};
}
