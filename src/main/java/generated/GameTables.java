package generated;

public interface GameTables {
   public static final int[] playerTints = buildPlayerTints();
   public static final int[] tileFlagsA = new int[]{786432, 786432, 786432, 786432, 786432};
   public static final byte[] tileTypesA = new byte[]{(byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
   public static final byte[] tileMasksA = new byte[]{(byte)7, (byte)7, (byte)7, (byte)7, (byte)7};
   public static final int[] tileFlagsB = new int[]{458752, 458752, 458752, 458752, 458752};
   public static final int[] tileFlagsC = new int[]{524288, 524288, 524288, 524288, 524288};
   public static final byte[] tileTypesB = new byte[]{(byte)1, (byte)1, (byte)1, (byte)1, (byte)1};
   public static final byte[] tileMasksB = new byte[]{(byte)12, (byte)12, (byte)12, (byte)12, (byte)12};
   public static final int[] tileFlagsD = new int[]{1638400, 1638400, 1638400, 1638400, 1638400};
   public static final int[] tileFlagsE = new int[]{1703936, 1703936, 1703936, 1703936, 1703936};
   public static final byte[] tileMasksC = new byte[]{(byte)4, (byte)4, (byte)4, (byte)4, (byte)4};
   public static final byte[] tileCodes = new byte[]{(byte)54, (byte)54, (byte)54, (byte)54, (byte)54};
   public static final String[] difficultyNames = new String[]{"EASY", "MEDIUM", "HARD"};
   public static final String[] languageCodes = new String[]{"en", "de", "it", "sp", "fr"};
   public static final int[] sceneIds = new int[]{111, 112, 113, 114, 115};
   public static final byte[] keyCodes = new byte[]{(byte)-6, (byte)-7, (byte)-3, (byte)-4, (byte)-1, (byte)-2, (byte)-5, (byte)48, (byte)49, (byte)50, (byte)51, (byte)52, (byte)53, (byte)54, (byte)55, (byte)56, (byte)57, (byte)8};

   static int[] buildPlayerTints() {
      String[] names = new String[]{"PLAYER 1", "PLAYER 2"};
      int[] tints = new int[]{720896, 720896, 720896, 720896, 720896};
      return tints;
   }
}
