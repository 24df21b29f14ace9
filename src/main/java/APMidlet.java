/*
 * Runs the MIDlet lifecycle for the game. The first startApp keeps the instance, restores saved
 * data from record 1 of the "save" record store and shows a new GameCanvas; later startApp calls
 * only resume the canvas. pauseApp pauses the canvas, and destroyApp (also reached through
 * exitApp) shuts it down and writes the locale, sound settings and quiz progress back to that
 * record. getDisplay and readAppProperty give null until startApp has run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import lib.SoundManager;

public class APMidlet extends MIDlet {
    /**
     * Set on the first startApp and cleared by exitApp; each lifecycle method checks it to tell a
     * first start from a resume and to skip work after exit.
     */
    private static APMidlet instance = null;
    private static final String STORE_NAME = "save";

    public static void exitApp(String url) {
        if (instance != null) {
            GameCanvas.shutdown();
            try {
                // destroyApp runs while instance is still set, so data is saved before the
                // optional platform request; any exception is swallowed and notifyDestroyed still
                // runs in finally.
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
            saveData();
        }
    }

    /** Reads the language, the settings, the high scores and a game in progress, or gives null to each. */
    private static void loadData() {
        // Stays null when the store does not exist yet (openRecordStore with false throws) or the
        // record cannot be read, and each loader below then receives null. The record bytes are in
        // memory, so closing the store does not affect the stream.
        DataInputStream dis = null;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            try {
                dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // nothing saved yet
        }
        // The read order must match the write order in saveData: locale, sound settings, then quiz
        // progress.
        AppLocale.loadLocale(dis);
        SoundManager.load(dis);
        QuizGame.loadProgress(dis);
    }

    private static void saveData() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bytes);
            AppLocale.saveLocale(dos);
            SoundManager.save(dos);
            QuizGame.saveProgress(dos);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // A newly created store gives its first record ID 1, so every later save
                // overwrites that same record.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("Fail to save game data.");
            e.printStackTrace();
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
            loadData();
            GameCanvas canvas = new GameCanvas();
            display = Display.getDisplay(this);
            display.setCurrent(canvas);
            GameCanvas.start();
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
