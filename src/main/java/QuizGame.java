/*
 * A static two-player-capable true/false quiz engine: it indexes question records from resource
 * packages, loads one record at a time, draws the question with a countdown clock, scores answers
 * by time left and keeps a 3×10 high-score table that is saved with any unfinished game.
 * startNewGame resets the counters and calls pickNextQuestion, which picks an unasked id for the
 * current round and hands it to loadQuestion. handleInput only records pendingAction; the next
 * paint acts on it in drawQuestionScreen, scores it through addPoints and, once a 2000 ms delay on
 * timer slot 1 ends, calls advanceAfterAnswer to switch player, move on or finish.
 * loadQuestionTable and loadMenuImages must run before a game starts, because picking, loading and
 * drawing use their arrays and images.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import generated.GameTables;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import lib.ResourceLoader;
import lib.TextRenderer;

public final class QuizGame {

	/**
	 * Stored in questionIndex to mean that no game is in progress.
	 */
	public static final int STATE_NONE = -1;

	/**
	 * These values double as screen ids in paint, where only STATE_TURN_INTRO draws anything.
	 */
	public static final int STATE_READY = 0;
	public static final int STATE_ROUND_ACTIVE = 1;
	public static final int STATE_ROUND_REVIEW = 2;
	public static final int STATE_GAME_ACTIVE = 3;
	public static final int STATE_GAME_REVIEW = 4;
	public static final int STATE_GAME_WIN = 5;
	public static final int STATE_GAME_LOSE = 6;
	public static final int STATE_TRANSITION = 7;
	public static final int STATE_TURN_INTRO = 8;

	/**
	 * pickNextQuestion sets this before loading; if it is still set afterwards, nothing was
	 * loaded.
	 */
	public static final int SCREEN_LOADING = -1;
	public static final int SCREEN_QUESTION = 1;

	public static final int ROUND_COUNT = 7;
	/**
	 * Questions per game, and the denominator of formatAccuracy.
	 */
	public static final int MAX_STEPS = 10;

	/**
	 * Milliseconds. loadQuestion starts timer slot 0 at TIME_LIMIT + 2000, so during the first two
	 * seconds the remaining time is clamped to this value and scores full points.
	 */
	public static final int TIME_LIMIT = 15000;

	/**
	 * These values also serve as indices into buttons: 0 and 1 are the soft-key buttons, and 2
	 * (UP) and 3 (DOWN) are the two answer buttons.
	 */
	public static final int INPUT_SOFT_LEFT = 0;
	public static final int INPUT_SOFT_RIGHT = 1;
	public static final int INPUT_UP = 2;
	public static final int INPUT_DOWN = 3;
	public static final int INPUT_LEFT = 4;
	public static final int INPUT_RIGHT = 5;
	public static final int INPUT_FIRE = 6;

	/**
	 * Set by handleInput and acted on at the next paint; -1 means no action is pending.
	 */
	private static int pendingAction;
	/**
	 * Rebuilt by loadQuestion for each question, in the same index order as the INPUT constants.
	 */
	private static Vector buttons = new Vector();

	/**
	 * When true, gaps scale with screen width, otherwise with height; moveButton also receives it
	 * as its vertical flag.
	 */
	private static boolean landscape = true;

	public static int difficulty;
	/**
	 * Tier read by getHighScore and getHighScoreName, while insertHighScore writes the tier given
	 * by difficulty.
	 */
	public static int section;
	public static int gameMode = 0;
	public static int currentPlayer;
	/**
	 * Questions answered so far in the game; a value of 0 or more means a game is in progress. In
	 * cheat mode it is instead a position in the current round's id list.
	 */
	private static int questionIndex = STATE_NONE;
	private static String questionText;
	private static Image questionImage;
	/**
	 * Index (2 or 3) of the answer button that holds the correct text.
	 */
	private static int correctSlot;
	/**
	 * Set when an answer is scored; it blocks further pending actions until the next question
	 * loads.
	 */
	private static boolean answered;
	private static String feedbackText;
	private static boolean pendingExit;
	/**
	 * Set when an answer is scored and cleared by pickNextQuestion; handleInput ignores every key
	 * while it is set.
	 */
	private static boolean locked;
	/**
	 * Indexed [tier][rank]; rank 0 is the highest score.
	 */
	private static String[][] highScoreNames;
	private static int[][] highScores;
	/**
	 * Each per-player array has two slots, indexed by currentPlayer.
	 */
	private static int[] scores;
	private static int[] timeTotals;
	private static int[] bestStreaks;
	private static int[] streaks;
	private static int[] correctCounts;
	private static int[] fastCounts;
	private static Image buttonImage;
	private static Image choiceImage;
	private static Image[] sprites;
	private static Image timerIcon;
	private static Image timerFrameB;
	private static Image timerFrameA;
	private static boolean blinkOn = false;
	/**
	 * Last timer gradient step drawn; -1 after each new question, so the blink state starts fresh.
	 */
	private static int lastTimerStep = -1;
	private static Image playerIcon;
	private static Image choiceImageAlt;
	private static int screen;
	private static int previousScreen;
	/**
	 * Indexed [difficulty][round]; each entry lists record numbers that loadData accepts.
	 */
	private static int[][][] questionIds;
	/**
	 * Ids already used in this game, so pickNextQuestion can avoid repeats.
	 */
	private static Vector askedIds;
	private static int roundIndex;
	private static boolean cheatMode;
	private static String progressText;

	/**
	 * Default tables: tier t, rank r gets 250 × (10 − r) × (t + 1). For example, tier 0 runs from
	 * 2500 down to 250, and tier 2 rank 0 is 7500. Names come from text ids 51 to 60.
	 */
	private static void initScoreTables() {
		highScoreNames = new String[3][10];
		highScores = new int[3][10];
		for (int tier = 0; tier < 3; tier++) {
			for (int rank = 0; rank < 10; rank++) {
				highScoreNames[tier][rank] = AppLocale.getText(51 + rank);
				highScores[tier][rank] = 250 * (10 - rank) * (tier + 1);
			}
		}
	}

	public static String getHighScoreName(int rank) {
		if (highScoreNames == null) initScoreTables();
		return highScoreNames[section][rank];
	}

	/**
	 * Reads the tier for the current difficulty; advanceAfterAnswer calls it with rank 9 as the
	 * bar for entering the table.
	 */
	private static int getPassScore(int rank) {
		if (highScores == null) initScoreTables();
		return highScores[difficulty][rank];
	}

	public static int getHighScore(int rank) {
		if (highScores == null) initScoreTables();
		return highScores[section][rank];
	}

	public static int getScore(int playerIndex) {
		return scores[playerIndex];
	}

	/**
	 * Scales player 0's score to 0..20. A perfect 10-question game earns 250 × factor per answer,
	 * so 2500 × factor gives 20; 1250 on difficulty 0 gives 20 × 1250 / 2500 = 10.
	 */
	public static int getRating() {
		int factor = 1;
		if (difficulty == 1) factor = 2;
		if (difficulty == 2) factor = 4;
		return 20 * scores[0] / (2500 * factor);
	}

	/**
	 * Rounds the total up to whole seconds, then prints two-digit minutes and seconds. For
	 * example, 61001 ms becomes 62 s, shown as "01:02".
	 */
	public static String formatTime(int playerIndex) {
		int sec = timeTotals[playerIndex] / 1000;
		if (sec * 1000 < timeTotals[playerIndex]) sec++;
		int min = sec / 60;
		sec -= min * 60;
		String str = "";
		str += (min / 10);
		str += (min % 10);
		str += ":";
		str += (sec / 10);
		str += (sec % 10);
		return str;
	}

	public static String formatAccuracy(int playerIndex) {
		// For example, 7 correct answers give "70%".
		return (correctCounts[playerIndex] * 100 / MAX_STEPS) + "%";
	}

	public static int getBestStreak() {
		return bestStreaks[0];
	}

	/**
	 * Works from rank 9 upward, copying each entry down one slot until it meets a score that stays
	 * above. With the tier-0 defaults and a score of 900, ranks 9 to 7 are copied down, the loop
	 * stops at rank 6 (1000), and the name lands at rank 7. A score of 1000 ties rank 6 and sets
	 * shifted, so it is written at rank 6 and the older 1000 moves to rank 7.
	 */
	public static void insertHighScore(String name) {
		boolean shifted = false;
		for (int rank = 10; --rank >= 0;) {
			if (highScores[difficulty][rank] < scores[0] || (rank > 0 && (highScores[difficulty][rank - 1] == scores[0]))) {
				if ((rank > 0) && (highScores[difficulty][rank - 1] == scores[0])) shifted = true;
				if (rank > 0) {
					highScores[difficulty][rank] = highScores[difficulty][rank - 1];
					highScoreNames[difficulty][rank] = highScoreNames[difficulty][rank - 1];
				} else {
					// new top score
					highScores[difficulty][0] = scores[0];
					highScoreNames[difficulty][0] = name;
				}
			} else {
				// A score that never passes rank 9 is written at rank 9 itself, so this method
				// belongs after the getPassScore(9) check.
				if (shifted || (rank == 9)) { // insert at rank
					highScores[difficulty][rank] = scores[0];
					highScoreNames[difficulty][rank] = name;
				} else {
					highScores[difficulty][rank + 1] = scores[0];
					highScoreNames[difficulty][rank + 1] = name;
				}
				break;
			}
		}
	}

	/**
	 * A null stream resets both tables to lazy defaults and marks that no game is in progress.
	 * Otherwise the stream is read in exactly the order saveProgress writes it. On an error the
	 * message is printed and fields already read keep their new values.
	 */
	public static void loadProgress(DataInputStream stream) {
		if(stream == null) {
			highScoreNames = null;
			highScores = null;
			questionIndex = STATE_NONE;
			return;
		}
		
		try {
			highScoreNames = new String[3][10];
			highScores = new int[3][10];
			for (int i = 0; i < 3; i++) {					
				for (int j = 0; j < 10; j++) {
					highScoreNames[i][j] = stream.readUTF();
					highScores[i][j] = stream.readInt();
				}
			}

			// Game fields follow only when this value is 0 or more, matching saveProgress.
			questionIndex = stream.readInt();
			if (questionIndex >= 0) {
				scores = new int[] {0, 0};
				timeTotals = new int[] {0, 0};
				correctCounts = new int[] {0, 0};
				fastCounts = new int[] {0, 0};
				bestStreaks = new int[] {0, 0};
				streaks = new int[] {0, 0};
				scores[0] = stream.readInt();
				scores[1] = stream.readInt();
				timeTotals[0] = stream.readInt();
				timeTotals[1] = stream.readInt();
				correctCounts[0] = stream.readInt();
				correctCounts[1] = stream.readInt();
				fastCounts[0] = stream.readInt();
				fastCounts[1] = stream.readInt();
				bestStreaks[0] = stream.readInt();
				bestStreaks[1] = stream.readInt();
				streaks[0] = stream.readInt();
				streaks[1] = stream.readInt();						
				currentPlayer = stream.readByte();
				roundIndex = stream.readByte();
				gameMode = stream.readByte();
				difficulty = stream.readByte();
			}
		} catch (Exception e) {
			System.out.println("Fail to load game data.");
			e.printStackTrace();
		}
	}

	/**
	 * The write order here must stay identical to loadProgress. The default tables are built first
	 * so that a fresh install still writes 30 entries.
	 */
	public static void saveProgress(DataOutputStream stream) {
		if(stream == null) return;
		
		if (highScoreNames == null) initScoreTables();

		try {
			for (int i = 0; i < 3; i++) {					
				for (int j = 0; j < 10; j++) {
					stream.writeUTF(highScoreNames[i][j]);
					stream.writeInt(highScores[i][j]);
				}
			}

			stream.writeInt(questionIndex);
			if (questionIndex >= 0) {
				stream.writeInt(scores[0]);
				stream.writeInt(scores[1]);
				stream.writeInt(timeTotals[0]);
				stream.writeInt(timeTotals[1]);
				stream.writeInt(correctCounts[0]);
				stream.writeInt(correctCounts[1]);
				stream.writeInt(fastCounts[0]);
				stream.writeInt(fastCounts[1]);
				stream.writeInt(bestStreaks[0]);
				stream.writeInt(bestStreaks[1]);
				stream.writeInt(streaks[0]);
				stream.writeInt(streaks[1]);
				stream.writeByte(currentPlayer);
				stream.writeByte(roundIndex);
				stream.writeByte(gameMode);
				stream.writeByte(difficulty);
			}
		} catch (Exception e) {
			System.out.println("Fail to save game data.");
			e.printStackTrace();
		}
	}

	/**
	 * Each openPackage call comes before the loads that use it. All four sprites share one image,
	 * so the random pick in drawQuestionScreen always gets that image.
	 */
	public static void loadMenuImages() {
		try {
			ResourceLoader.openPackage("game");
			
			sprites = new Image[4];
			sprites[0] = ResourceLoader.loadImage(0);
			sprites[1] = sprites[0];
			sprites[2] = sprites[0];
			sprites[3] = sprites[0];
			choiceImage = ResourceLoader.loadImage(5);
			choiceImageAlt = ResourceLoader.loadImage(6);
			timerIcon = ResourceLoader.loadImage(2);
			timerFrameB = ResourceLoader.loadImage(3);
			timerFrameA = ResourceLoader.loadImage(4);
			
			ResourceLoader.openPackage("ui");
			
			ResourceLoader.loadImage(0x140000);
			playerIcon = ResourceLoader.loadImage(0x120000);
			buttonImage = ResourceLoader.loadImage(0x010000);
		} catch (Exception e) {
			System.out.println("Fail to load menu resources.");
			e.printStackTrace();
		}
	}

	/**
	 * Reads "<filename>_0": a record count, then for each record an int length and a group byte.
	 * Record number i goes into groups[groupId], so every group id must be below ROUND_COUNT.
	 */
	private static void readQuestionIndex(String filename, Vector[] groups) throws Exception {
		if (groups == null) for (int i = 0; i < ROUND_COUNT; i++) groups[i] = new Vector();

		String path = filename + "_";
		
		InputStream res = QuizGame.class.getResourceAsStream("/" + path + 0);
		DataInputStream stream = new DataInputStream(res);
		int fileCount = stream.readInt();
		int dataLength = 0;
		int groupId = 0;
		for (int i = 0; i < fileCount; i++) {
			dataLength = stream.readInt();
			groupId = stream.readByte();
			groups[groupId].addElement(new Integer(i));
			// The length includes the group byte already read, hence the minus 1.
			stream.skip(dataLength - 1);
		}
		stream.close();
	}

	/**
	 * Builds the file name "<difficultyName>_<languageCode>" for difficulties 0 and 1, buckets the
	 * record numbers by round and freezes each bucket into an int array. temps is cleared after
	 * each difficulty so it can be reused.
	 */
	public static void loadQuestionTable() {
		try {			
			questionIds = new int[3][ROUND_COUNT][];
			
			Vector[] temps = new Vector[ROUND_COUNT];
			for (int i = 0; i < ROUND_COUNT; i++ ) temps[i] = new Vector();
			
			for (int difficultyId = 0; difficultyId <= 1; difficultyId++) {			
				String filename = "";
				filename += GameTables.difficultyNames[difficultyId];
				filename += "_";
				filename += GameTables.languageCodes[AppLocale.getLocale()];
			
				readQuestionIndex(filename, temps);
				
				for (int i = 0; i < ROUND_COUNT; i++) {
					int[] ids = new int[temps[i].size()];
					// Copies by matching index, so the array keeps the order of the file.
					for (int j = ids.length; j-- > 0;) ids[j] = ((Integer) temps[i].elementAt(j)).intValue();
					questionIds[difficultyId][i] = ids;
					temps[i].removeAllElements();
				}
			}
		} catch (Exception e) {
			System.out.println("Fail to load question IDS.");
			e.printStackTrace();
		}
	}

	public static boolean isInProgress() {
		if (questionIndex >= 0) return true;
		return false;
	}

	/**
	 * The Cheat property changes cheatMode only when it is present. pickNextQuestion runs last and
	 * sets screen.
	 */
	public static void startNewGame() {
		String tempValue = APMidlet.readAppProperty("Cheat");
		if (tempValue != null) cheatMode = tempValue.equals("true");
		
		questionIndex = 0;
		scores = new int[] {0, 0};
		timeTotals = new int[] {0, 0};
		correctCounts = new int[] {0, 0};
		fastCounts = new int[] {0, 0};
		bestStreaks = new int[] {0, 0};
		streaks = new int[] {0, 0};
		askedIds = new Vector();
		screen = SCREEN_LOADING;
		currentPlayer = 0;
		roundIndex = 0;
		GameCanvas.showGameplay();
		pendingAction = -1;
		pickNextQuestion();
	}

	/**
	 * After this call isInProgress returns false, and saveProgress writes only the tables.
	 */
	public static void releaseGame() {
		feedbackText = null;
		questionImage = null;
		askedIds = null;
		questionIndex = STATE_NONE;
		scores = null;
		timeTotals = null;
		correctCounts = null;
		fastCounts = null;
		bestStreaks = null;
		streaks = null;
	}

	public static void advanceRound() {
		pickNextQuestion();
		GameCanvas.showGameplay();
		pendingAction = -1;
	}

	private static MenuItem getButton(int index) {
		return ((MenuItem) buttons.elementAt(index));
	}

	/**
	 * points = remaining × 250 × type / (TIME_LIMIT × threshold), then ×2 or ×4 for difficulty 1
	 * or 2. For example, 7500 ms left with type 1 gives 125, or 250 on difficulty 1. The time used
	 * is added either way.
	 */
	private static void addPoints(int type, int threshold) {
		int remaining = DelayTimer.getRemaining(0);
		if (remaining >= TIME_LIMIT) remaining = TIME_LIMIT;
		int points = remaining * 250 * type / (TIME_LIMIT * threshold);
		if (difficulty == 1) points *= 2;
		if (difficulty == 2) points *= 4;
		scores[currentPlayer] += points;
		timeTotals[currentPlayer] += (TIME_LIMIT - remaining);
		// A correct answer with no time left also scores 0, so it is treated as a miss and ends
		// the streak.
		if (points > 0) {
			// Counts as fast only while remaining is still clamped, that is, during the two-second
			// grace.
			if (remaining == TIME_LIMIT) fastCounts[currentPlayer]++;
			correctCounts[currentPlayer]++;
			streaks[currentPlayer]++;
			feedbackText = "+" + points;
		} else {
			if (bestStreaks[currentPlayer] < streaks[currentPlayer]) bestStreaks[currentPlayer] = streaks[currentPlayer];
			streaks[currentPlayer] = 0;
		}
	}

	/**
	 * Draws two one-pixel rings, one and two pixels outside the image, which is centred on (x, y).
	 */
	private static void drawFramedImage(Graphics g, Image image, int x, int y, int color) {
		g.setColor(color);
		int imgWidth = image.getWidth();
		int imgHeight = image.getHeight();
		g.drawRect(x - imgWidth / 2 - 2, y - imgHeight / 2 - 2, imgWidth + 3, imgHeight + 3);
		g.drawRect(x - imgWidth / 2 - 1, y - imgHeight / 2 - 1, imgWidth + 1, imgHeight + 1);
		g.drawImage(image, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * gap = 8 per 360 pixels, with a minimum of 1; for example, width 240 gives 5. Soft button 0
	 * sits bottom right with the progress text above it. The question text wraps into the width
	 * left of the timer column.
	 */
	private static void drawQuestion(Graphics g, String text) {
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		
		int fontHeight = TextRenderer.getFontHeight(0);

		int gap = 8;
		if (landscape) gap = 8 * GameCanvas.width / 360;
		else gap = 8 * GameCanvas.height / 360;
		if (gap < 1) gap = 1;

		getButton(0).place(GameCanvas.width - gap, GameCanvas.height - gap, Graphics.BOTTOM | Graphics.RIGHT);
		getButton(0).paint(g);
		
		// For example, questionIndex 2 shows "3/10".
		String progressString = (questionIndex + 1) + "/" + MAX_STEPS;
		if (cheatMode) progressString = progressText;
		TextRenderer.drawText(g, 0, progressString, GameCanvas.width - gap, GameCanvas.height - gap * 2 - getButton(0).height, 2);
		String playerString = null;
		if (gameMode == 1) {
			if (currentPlayer == 0) playerString = "1";
			else playerString = "2";

			g.drawImage(playerIcon, gap, GameCanvas.height - gap * 2 - getButton(0).height, Graphics.BOTTOM | Graphics.LEFT);
			TextRenderer.drawText(g, 0, playerString, gap * 2 + playerIcon.getWidth(), GameCanvas.height - gap * 2 - getButton(0).height, 1);
		}

		Vector lines = TextRenderer.wrapText(0, text, GameCanvas.width - gap * 3 - timerIcon.getWidth());
		int y = gap + fontHeight;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			// Empty wrapped lines are skipped but still advance y.
			if (line.length() > 0) TextRenderer.drawText(g, 0, line, (GameCanvas.width - timerIcon.getWidth()) / 2 - gap, y, 0);
			y += gap + fontHeight;
		}
	}

	private static void drawTimer(Graphics g) {
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		int gap = 8;
		if (landscape) gap = 8 * GameCanvas.width / 360;
		else gap = 8 * GameCanvas.height / 360;
		if (gap < 1) gap = 1;
		int remaining = answered ? DelayTimer.getRemaining(0) : DelayTimer.remaining(0);
		int fontHeight = TextRenderer.getFontHeight(0);

		getButton(1).place(gap, GameCanvas.height - gap, Graphics.BOTTOM | Graphics.LEFT);
		getButton(1).paint(g);
		
		// The clock appears only after the two-second grace has ended.
		if (remaining < TIME_LIMIT) {
			int clockY = GameCanvas.height - gap * 4 - getButton(0).height - TextRenderer.getFontHeight(0) - timerIcon.getHeight();
			g.setClip(GameCanvas.width - gap - timerIcon.getWidth(), clockY, timerIcon.getWidth(), timerIcon.getHeight());
			g.drawImage(timerIcon, GameCanvas.width - gap, clockY, Graphics.TOP | Graphics.RIGHT);

			if (remaining != 0) {
				// Steps 0 to 33 over each 2000 ms of elapsed time; for example, 3000 ms elapsed
				// gives 34 × 1000 / 2000 = 17. When the step falls back below the last value,
				// blinkOn flips, so the two frames alternate each cycle.
				int gradientHeight = 34 * ((TIME_LIMIT - remaining) % 2000) / 2000;
				if (lastTimerStep > gradientHeight) blinkOn = !blinkOn;
				if (blinkOn) {
					g.drawImage(timerFrameA, GameCanvas.width - gap, clockY + timerIcon.getHeight() - (gradientHeight + 1) * 3 - gradientHeight * 2, Graphics.TOP | Graphics.RIGHT);
				} else {
					g.drawImage(timerFrameB, GameCanvas.width - gap, clockY + (gradientHeight - 9) * 3 + (gradientHeight + 1) * 2, Graphics.TOP | Graphics.RIGHT);
				}
				lastTimerStep = gradientHeight;
			}
			g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
			// Rounds up: 14999 ms shows 15 and 1 ms shows 1. Exactly 0 shows "0".
			String timeString = "" + (1 + remaining / 1000);
			if (remaining == 0) timeString = "0";
			TextRenderer.drawText(g, 0, timeString, GameCanvas.width - gap - timerIcon.getWidth() / 2, GameCanvas.height - gap * 4 - getButton(0).height - TextRenderer.getFontHeight(0) - timerIcon.getHeight() - fontHeight / 2, 0);

			// The preview of the points on offer is rounded up to the next multiple of 50 and
			// hidden when the remainder is 10 or less. For example, 137 becomes 137 − (37 − 50) =
			// 150, while 110 is not shown.
			int points = 250 * remaining / TIME_LIMIT;
			if (points % 50 > 10 && !answered) {
				points = points - (points % 50 - 50);
				if (difficulty == 1) points *= 2;
				if (difficulty == 2) points *= 4;
				TextRenderer.drawText(g, 0, "" + points, GameCanvas.width / 2, GameCanvas.height - gap, 0);
			}
		}

		// Shown once timer slot 1, started at 2000 on answering, reports under 1500.
		if (feedbackText != null && (DelayTimer.getRemaining(1) < 1500)) TextRenderer.drawText(g, 2, feedbackText, GameCanvas.width / 2, (GameCanvas.height + TextRenderer.getFontHeight(2)) / 2, 0);
	}

	private static void drawQuestionScreen(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);		
		
		// With an image, the image sits at 75% of the height and the answers around 40%; without
		// one, the answers are around 55%.
		int imageY = GameCanvas.height * 75 / 100;
		int gapSize = GameCanvas.width * 8 / 360;
		int buttonWidth = GameCanvas.width - gapSize - timerIcon.getWidth();
		int buttonCenter = buttonWidth / 2;
		int buttonsY;
		if (questionImage != null) {
			drawFramedImage(g, questionImage, GameCanvas.width / 2, imageY, 0xffffff);
			buttonsY = GameCanvas.height * 40 / 100;
		} else {
			buttonsY = GameCanvas.height * 55 / 100;
		}
		
		getButton(INPUT_UP).place(buttonCenter, buttonsY - GameCanvas.width * 24 / 360, Graphics.BOTTOM | Graphics.HCENTER);
		getButton(INPUT_UP).paint(g);
		
		getButton(INPUT_DOWN).place(buttonCenter, buttonsY + GameCanvas.width * 24 / 360, Graphics.TOP | Graphics.HCENTER);
		getButton(INPUT_DOWN).paint(g);
		
		drawQuestion(g, questionText);
		drawTimer(g);
		
		// Returns straight away because advanceAfterAnswer may already have loaded the next
		// question.
		if (answered && DelayTimer.remaining(1) == 0) {
			advanceAfterAnswer();
			return;
		} else if (pendingAction >= 0 && !answered) {
			switch (pendingAction) {
				case INPUT_SOFT_LEFT:
					// Leaving for the game menu still charges the time used on this question.
					int remaining = DelayTimer.getRemaining(0);
					if (remaining >= TIME_LIMIT) remaining = TIME_LIMIT;
					timeTotals[currentPlayer] += TIME_LIMIT - remaining;
					MainMenuScreen.showGameMenu();
					break;
				case INPUT_UP:
				case INPUT_DOWN:
				case INPUT_LEFT:
				case INPUT_RIGHT:

					if (pendingAction == correctSlot) {
						addPoints(1, 1);
					} else {
						addPoints(0, 1);
					}
					if (pendingAction != correctSlot) {
						// The other answer button, 3 when the correct one is 2 and 2 otherwise,
						// gets a sprite image.
						int incorrectSlot = INPUT_UP;
						if (correctSlot == INPUT_UP) {
							incorrectSlot = INPUT_DOWN;
						}
						getButton(incorrectSlot).setImage(sprites[DelayTimer.nextRandom() % sprites.length], 0, 0, Graphics.VCENTER | Graphics.HCENTER);
						DelayTimer.setState(DelayTimer.activeState);
					}
					getButton(correctSlot).setFrame(1, 3);
					if (getButton(correctSlot).getFrameCount() > 2) {
						getButton(correctSlot).setFrame(2, 3);
					}
					answered = true;
					// The 2000 ms on slot 1 both times the feedback and triggers
					// advanceAfterAnswer. locked stays set until pickNextQuestion clears it.
					DelayTimer.start(2000, 1);
					locked = true;
					getButton(pendingAction).selected = false;					
					pendingAction = -1;
					break;
			}
		}
	}

	/**
	 * Turn intro for two-player games: it shows the player line and a wrapped hint starting at
	 * text row 18. When handleInput sets pendingExit, it returns to the question screen saved in
	 * previousScreen.
	 */
	private static void drawStartScreen(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
		
		TextRenderer.drawText(g, 0, AppLocale.getText(currentPlayer == 0 ? 66 : 67), GameCanvas.width / 2, GameCanvas.height * 40 / 100, 0);

		Vector lines = TextRenderer.wrapText(0, AppLocale.getText(123), GameCanvas.width - 2 * GameCanvas.width * 8 / 360);
		for (int i = 0; i < lines.size(); i++) TextRenderer.drawText(g, 0, (String) lines.elementAt(i), (GameCanvas.width) / 2, (i + 18) * (TextRenderer.getFontHeight(0) - 2 + GameCanvas.width * 8 / 360), 0);

		if (pendingExit) {
			DelayTimer.setState(DelayTimer.idleState);
			screen = previousScreen;
			if (pendingAction >= 0) getButton(pendingAction).selected = false;
			pendingAction = -1;
		}
	}

	/**
	 * Only the question and turn-intro screens draw; SCREEN_LOADING and the other states draw
	 * nothing.
	 */
	public static void paint(Graphics g) {
		switch (screen) {
			case SCREEN_QUESTION:
				drawQuestionScreen(g);
				break;
			case STATE_ROUND_REVIEW:
				break;
			case STATE_GAME_ACTIVE:
				break;
			case STATE_GAME_REVIEW:
				break;
			case STATE_GAME_WIN:
				break;
			case STATE_GAME_LOSE:
				break;
			case STATE_TURN_INTRO:
				drawStartScreen(g);
				break;
			case STATE_TRANSITION:
				break;
		}
	}

	/**
	 * In normal mode it starts at a random id in the current round and walks forward cyclically
	 * past asked ids; if every id has been asked, it stops back at the start. For example, with 5
	 * ids, start 3 and ids 3 and 4 asked, it checks 3, then 4, then picks 0. Cheat mode instead
	 * walks each round's list in order.
	 */
	private static void pickNextQuestion() {
		blinkOn = false;
		lastTimerStep = -1;
		int index = 0;
		int[] dbIds = null;
		if (!cheatMode) {
			// Pick the question id.
			dbIds = questionIds[difficulty][roundIndex];
			// An empty round is skipped by moving to the next round and retrying.
			if (dbIds.length == 0) {
				roundIndex = (roundIndex + 1) % ROUND_COUNT;
				pickNextQuestion();
				return;
			}

			index = DelayTimer.nextRandom() % dbIds.length;
			final int start = index;

			// Make sure the question isn't repeated.
			if (askedIds == null) askedIds = new Vector();
			boolean next = false;
			do {
				next = false;
				for (int i = askedIds.size(); i-- > 0;) {
					if (((Integer) askedIds.elementAt(i)).intValue() == dbIds[index]) {
						next = true;
						break;
					}
				}
				if (next) {
					index = (index + 1) % dbIds.length;
					if (index == start) {
						next = false;
					}
				}
			} while (next);
		} else {
			dbIds = questionIds[difficulty][roundIndex];
			// The round's list is used up: move to the next round at position 0, and after the
			// last round end the game.
			if (dbIds.length <= questionIndex) {
				questionIndex = 0;
				roundIndex++;
				if (roundIndex == ROUND_COUNT) {
					if (gameMode == 1) {
						MainMenuScreen.showResultScreen();
					} else {
						MainMenuScreen.showFilmFrames(true);
					}
					return;
				}
				pickNextQuestion();
				return;
			}
			index = questionIndex;
			// For example, the fourth of 12 ids shows "4/12".
			progressText = "" + (questionIndex + 1) + "/" + dbIds.length;
			questionIndex++;
		}

		feedbackText = null;
		screen = SCREEN_LOADING;
		// Only round 0 has a loader, so for any other round the check below moves on.
		switch (roundIndex) {
			case 0:
				loadQuestion(dbIds[index]);
				break;
		}
		// Nothing was loaded, either because the round has no loader or because loadQuestion
		// threw. Normal mode tries the next round; cheat mode has already advanced questionIndex,
		// so it tries the next id.
		if (screen == SCREEN_LOADING) {
			if (!cheatMode) roundIndex = (roundIndex + 1) % ROUND_COUNT;
			pickNextQuestion();
			return;
		} else if (gameMode == 1) {
			previousScreen = screen;
			screen = STATE_TURN_INTRO;
			pendingExit = false;
		}
		askedIds.addElement(new Integer(dbIds[index]));

		locked = false;
	}

	/**
	 * In two-player games, player 0's answer passes the turn to player 1 on a fresh question from
	 * the same round. After player 1, or in single-player, a step is counted. At MAX_STEPS the
	 * game ends: streaks are folded into best streaks, and the player goes to results, to name
	 * entry if player 0 reached the lowest table entry, or to the film frames.
	 */
	private static void advanceAfterAnswer() {
		if (gameMode == 1 && currentPlayer == 0) {
			currentPlayer = 1;
		} else {
			if (cheatMode) {
				pickNextQuestion();
				return;
			}
			questionIndex++;
			if (questionIndex >= MAX_STEPS) {
				questionIndex = STATE_NONE;
				DelayTimer.reset();
				for (int i = 0; i < streaks.length; i++) if (bestStreaks[i] < streaks[i]) bestStreaks[i] = streaks[i];
				if (gameMode == 1) {
					MainMenuScreen.showResultScreen();
				} else {
					// For example, with the default tier-0 table the bar is 250.
					if (scores[0] >= getPassScore(9)) {
						MainMenuScreen.showNameSelector();
					} else {
						MainMenuScreen.showFilmFrames(true);
					}
				}
				return;
			}

			if (gameMode == 1) currentPlayer = 0;
			roundIndex = (roundIndex + 1) % ROUND_COUNT;
		}
		pickNextQuestion();
	}

	/**
	 * Record layout: a type byte, a short length plus UTF-8 question text, a short length plus
	 * UTF-8 options, then an int image index where -1 means no image. screen is set to
	 * SCREEN_QUESTION only after everything is read, so any exception leaves SCREEN_LOADING for
	 * pickNextQuestion to see.
	 */
	private static void loadQuestion(int questionIndex) {
		try {						
			String path = "";
			path += GameTables.difficultyNames[difficulty];
			path += "_";
			path += GameTables.languageCodes[AppLocale.getLocale()];
			
			ResourceLoader.openPackage(path);
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(ResourceLoader.loadData(questionIndex)));
			int questionType = stream.readByte();
			byte[] textData = new byte[stream.readShort()];
			stream.read(textData);
			
			questionText = new String(textData, "UTF-8");

			if (questionText == null) questionText = "";

			byte[] opData = new byte[stream.readShort()];
			stream.read(opData);

			String options = new String(opData, "UTF-8");

			buttons.removeAllElements();

			buttons.addElement(new MenuItem(buttonImage, AppLocale.getText(122), 4));			
			buttons.addElement(new MenuItem(buttonImage, AppLocale.getText(12), 4));

			// Gives 2 or 3 for a non-negative random value.
			correctSlot = DelayTimer.nextRandom() % 2 + 2;
			
			// The two answers are separated by a section sign.
			String t1 = options.substring(0, options.indexOf((char) 0xa7));
			String t2 = options.substring(options.indexOf((char) 0xa7) + 1);

			for (int i = 2; i < 4; i++) {
				if (i == correctSlot) {
					buttons.addElement(new MenuItem(i == 2 ? choiceImage : choiceImageAlt, t1, 4));
				} else {
					buttons.addElement(new MenuItem(i == 2 ? choiceImage : choiceImageAlt, t2, 4));
				}
			}
			// Answer button 2 starts selected.
			getButton(INPUT_UP).selected = true;

			int index = stream.readInt();
			questionImage = null;
			if (index != -1) {
				ResourceLoader.openPackage("package");
				questionImage = ResourceLoader.loadImage(index);
			}

			stream.close();
			answered = false;
			DelayTimer.start(TIME_LIMIT + 2000, 0);
			screen = SCREEN_QUESTION;
			pendingAction = -1;
		} catch (Exception e) {
			System.out.println("Fail to load True/False question.");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first button at or after index whose selected flag is set. If none is set, index
	 * comes back unchanged; an out-of-range index gives 0.
	 */
	private static int findEnabledButton(int index) {
		int total = buttons.size();
		if (index >= 0 && index < total) {
			for (int i = index; i < total; i++) {
				if (getButton(i).selected) {
					index = i;
					break;
				}
			}
		} else {
			index = 0;
		}
		return index;
	}

	/**
	 * Moves one step from the selected button, never below start and never past the last button.
	 * UP and DOWN move the selection, or LEFT and RIGHT when vertical is true. For example, with
	 * start 2, DOWN from 2 gives 3, and UP from 2 stays at 2.
	 */
	private static int findButtonTarget(int input, int start, boolean vertical) {
		int index = findEnabledButton(start);
		int total = buttons.size();

		int up = INPUT_UP;
		int down = INPUT_DOWN;
		if (vertical) {
			up = INPUT_LEFT;
			down = INPUT_RIGHT;
		}

		if (input == up) {
			if (index > start) index--;
		} else if (input == down) {
			if (index < total - 1) index++;
		}

		return index;
	}

	private static void setButtonImage(MenuItem btn, Image img, boolean shifting) {
		if (shifting) btn.setFrame(0);
		if (img != null) btn.setBackgroundImage(img, 0, 0, Graphics.VCENTER | Graphics.HCENTER);
		else btn.setBackground(0xffa4d346);
	}

	/**
	 * Moves the selected flag and images from the selected button to its neighbour; nothing
	 * changes when the step lands on the same button.
	 */
	private static void moveButton(int input, int start, Image img, Image img2, boolean vertical) {
		int source = findEnabledButton(start);
		if (!getButton(source).isEnabled()) return;
		int target = findButtonTarget(input, start, vertical);

		if (source == target) return;

		getButton(source).selected = false;
		if (img2 != null) {
			setButtonImage(getButton(source), img2, true);
		} else {
			getButton(source).setFrame(0);
		}
		getButton(target).selected = true;
		setButtonImage(getButton(target), img, (img2 != null));
		DelayTimer.setState(DelayTimer.idleState);
	}

	/**
	 * Keys only set pendingAction or move the selection; scoring waits for the next paint. On the
	 * turn intro any key requests a return to the question.
	 */
	public static void handleInput(int key) {
		if (locked) return;
		
		if (screen == STATE_TURN_INTRO) {
			pendingAction = INPUT_SOFT_LEFT;
			pendingExit = true;
			return;
		}

		if (key == INPUT_SOFT_RIGHT) {
			// Soft right requests button 0's action, which leaves for the game menu while a
			// question is unanswered.
			if (getButton(INPUT_SOFT_LEFT).isEnabled()) pendingAction = INPUT_SOFT_LEFT;
			else return;
		}
		
		if (key == INPUT_SOFT_LEFT) {
			if (screen == SCREEN_QUESTION || screen == STATE_ROUND_REVIEW) {
				// Soft left answers with the currently selected answer button.
				if (getButton(findEnabledButton(INPUT_UP)).isEnabled()) pendingAction = findEnabledButton(INPUT_UP);
				else return;
			}
			return;
		} else if (key == INPUT_FIRE) {
			if (screen == STATE_TURN_INTRO) {
				pendingAction = INPUT_SOFT_LEFT;
				pendingExit = true;
			} else pendingAction = findEnabledButton(INPUT_SOFT_RIGHT);
			return;
		}
		
		switch (screen) {
			case SCREEN_QUESTION:
				moveButton(key, INPUT_UP, choiceImage, choiceImageAlt, landscape);
				break;
			case STATE_TURN_INTRO:
				pendingAction = INPUT_SOFT_LEFT;
				break;
		}
	}
}
