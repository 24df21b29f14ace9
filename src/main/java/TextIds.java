/** Text ids of the sound menu that StartupScreen.initLanguageMenu builds: yes, no. */
public interface TextIds {
    int[] ids = new int[] {27, 28};
}
