/*
 * Holds constant lookup tables for the game: resource ids, spacings and heights for three font
 * styles, the difficulty names, language codes and name ids, and the raw key codes whose positions
 * GameCanvas.translateKey turns into key numbers.
 */
package generated;

public interface GameTables {
   public static final int[] fontImageIds = buildFontImageIds();
   /**
    * Each font table has five entries, as many as languageCodes and languageNameIds.
    */
   public static final int[] fontInfoIds = new int[]{786432, 786432, 786432, 786432, 786432};
   public static final byte[] fontSpacings = new byte[]{1, 1, 1, 1, 1};
   public static final byte[] fontHeights = new byte[]{7, 7, 7, 7, 7};
   public static final int[] titleFontImageIds = new int[]{458752, 458752, 458752, 458752, 458752};
   public static final int[] titleFontInfoIds = new int[]{524288, 524288, 524288, 524288, 524288};
   public static final byte[] titleFontSpacings = new byte[]{1, 1, 1, 1, 1};
   public static final byte[] titleFontHeights = new byte[]{12, 12, 12, 12, 12};
   public static final int[] bigFontImageIds = new int[]{1638400, 1638400, 1638400, 1638400, 1638400};
   public static final int[] bigFontInfoIds = new int[]{1703936, 1703936, 1703936, 1703936, 1703936};
   public static final byte[] bigFontSpacings = new byte[]{4, 4, 4, 4, 4};
   public static final byte[] bigFontHeights = new byte[]{54, 54, 54, 54, 54};
   public static final String[] difficultyNames = new String[]{"EASY", "MEDIUM", "HARD"};
   public static final String[] languageCodes = new String[]{"en", "de", "it", "sp", "fr"};
   public static final int[] languageNameIds = new int[]{111, 112, 113, 114, 115};
   /**
    * Order matters, because translateKey returns the index of a match: 48 is at index 7 and maps
    * to 7, so reordering entries changes every mapped key.
    */
   public static final byte[] keyCodes = new byte[]{-6, -7, -3, -4, -1, -2, -5, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 8};

   /**
    * Runs once, while the interface's constants are initialized, and yields a five-entry array
    * like its sibling tables.
    */
   static int[] buildFontImageIds() {
      return new int[]{720896, 720896, 720896, 720896, 720896};
   }
}
