/*
 * Keeps the index of the current language in GameTables.languageCodes and the text table loaded
 * for it. loadLocale picks the index from saved data or from the device locale, and loadTexts then
 * loads the "menu_" table for that code. getText looks strings up in that table and gives an empty
 * string instead of null or an error.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import generated.GameTables;
import lib.ResourceLoader;

public final class AppLocale {

    /**
     * -1 means no supported language is known; loadTexts and the font tables need a valid index
     * into GameTables.languageCodes.
     */
    private static int currentLocale = -1;
    private static String[][] texts;

    public static int getLocale() {
        return currentLocale;
    }

    public static void setLocale(int locale) {
        currentLocale = locale;
    }

    public static void loadTexts() {
        try {
            texts = ResourceLoader.loadTextTable(
                    "menu_" + GameTables.languageCodes[currentLocale], "UTF-8");
        } catch (Exception e) {
            System.out.println("Fail to load texts.");
            e.printStackTrace();
        }
    }

    public static int getLocaleCount() {
        return GameTables.languageCodes.length;
    }

    /**
     * Returns the empty string both when the lookup gives null and when it throws, so callers can
     * draw the result directly.
     */
    public static String getText(int stringId) {
        try {
            String s = ResourceLoader.getText(stringId,
                    texts);
            if (s == null) {
                return "";
            } else {
                return s;
            }
        } catch (Exception e) {
            System.out.println("Fail to get string.");
            e.printStackTrace();
            return "";
        }
    }

    public static void loadLocale(DataInputStream div) {
        // Reset first, so a failed read or an unmatched device locale leaves -1.
        currentLocale = -1;
        if (div == null) {
            // Get locale from system property
            String locale = System.getProperty("microedition.locale");
            if (locale != null) {
                // Only the two-letter language part is compared, e.g. "en-US" becomes "en"; if no
                // code matches, the index stays -1, and if codes repeat the last match wins.
                if (locale.length() > 2) {
                    locale = locale.substring(0, 2);
                }
                // Check supported locales
                for (int i = 0; i < GameTables.languageCodes.length; i++) {
                    if (GameTables.languageCodes[i].equals(locale)) {
                        currentLocale = i;
                    }
                }
            }
        } else {
            // Get locale from save data
            try {
                // Reads the value saveLocale wrote, which may be -1; this int must be the first
                // field of the save record.
                currentLocale = div.readInt();
            } catch (IOException e) {
                System.out.println("Fail to load locale.");
                e.printStackTrace();
            }
        }
    }

    public static void saveLocale(DataOutputStream dos) {
        try {
            dos.writeInt(currentLocale);
        } catch (IOException e) {
            System.out.println("Fail to save locale.");
            e.printStackTrace();
        }
    }
}
