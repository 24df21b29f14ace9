/*
 * Builds a small font before the tests and checks that measure adds glyph widths and spacing, and
 * that wrapText splits text into lines no wider than a given width.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import lib.TextRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {

    /** A font whose glyphs are 5 px wide, a space 3 px, 1 px between characters. */
    @BeforeClass
    public static void font() {
        String chars = " abcdefghijklmnopqrstuvwxyz";
        byte[] info = new byte[chars.length() * 3];
        for (int i = 0; i < chars.length(); i++) {
            // Each glyph takes three bytes: byte 1 holds the character and byte 2 its width. Index
            // 0 is the space, at 3 px.
            info[i * 3 + 1] = (byte) chars.charAt(i);
            info[i * 3 + 2] = (byte) (i == 0 ? 3 : 5);
        }
        TextRenderer.init(1);
        TextRenderer.setFont(0, null, info, 1, 7);
    }

    @Test
    public void measureAddsGlyphWidthsAndSpacingAndSkipsUnknownCharacters() {
        // "a b" is 5 + 1 + 3 + 1 + 5 = 15 px wide and 7 px high.
        assertArrayEquals(new int[] {5 + 1 + 3 + 1 + 5, 7}, TextRenderer.measure(0, "a b"));
        // 11 = 5 + 1 + 5, so '?' adds neither width nor spacing.
        assertEquals(11, TextRenderer.measure(0, "a?b")[0]);
        assertEquals(0, TextRenderer.measure(0, "")[0]);
    }

    @Test
    public void wrapBreaksBetweenWordsWithinTheWidth() {
        // "aaa bb" measures 33 px, and adding " cccc" would reach 61 px, over 40, so the line
        // breaks there.
        Vector lines = TextRenderer.wrapText(0, "aaa bb cccc d", 40);
        assertEquals(2, lines.size());
        assertEquals("aaa bb", lines.elementAt(0));
        assertEquals("cccc d", lines.elementAt(1));
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(TextRenderer.measure(0, (String) lines.elementAt(i))[0] <= 40);
        }
    }

    @Test
    public void aWordWiderThanTheWidthStandsOnItsOwnLine() {
        // "abcdefgh" is 47 px, over 20, yet it is kept whole on its own line between the two "ab"
        // lines.
        Vector lines = TextRenderer.wrapText(0, "ab abcdefgh ab", 20);
        assertEquals(3, lines.size());
        assertEquals("abcdefgh", lines.elementAt(1));
    }
}
