import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class APMidlet extends MIDlet {
    private static APMidlet instance = null;

    public static void exitApp(String url) {
        if (instance != null) {
            GameCanvas.shutdown();
            try {
                instance.destroyApp(true);
                if (url != null) {
                    instance.platformRequest(url);
                }
            } catch (Exception e) {
            } finally {
                instance.notifyDestroyed();
            }
            instance = null;
        }
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (instance != null) {
            GameCanvas.shutdown();
        }
    }

    @Override
    protected void pauseApp() {
        if (instance != null) {
            GameCanvas.pause();
        }
    }


    @Override
    protected void startApp() throws MIDletStateChangeException {
        Display display;
        if (instance == null) {
            instance = this;
            GameCanvas canvas = new GameCanvas();
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
            GameCanvas.start2();
        } else {
            GameCanvas.resume();
        }
    }

    public static Display getDisplay() {
        if (instance == null) {
            return null;
        }
        return Display.getDisplay(instance);
    }

    public static String readAppProperty(String name) {
        if (instance == null) {
            return null;
        } else {
            return instance.getAppProperty(name);
        }
    }
}
