package lib;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap fonts. A font is one image holding its glyphs side by side and an
 * info table that says which character sits where: for each glyph in image
 * order, a char (two bytes) and its width (one byte).
 */
public final class TextRenderer {
   private static Image[] glyphs;
   private static char[][] chars;
   private static int[][] offsets;
   private static int[] spacing;
   private static int[] heights;

   private TextRenderer() {
   }

   /**
    * Must run before setFont; font ids are 0 to count - 1.
    */
   public static void init(int count) {
      glyphs = new Image[count];
      chars = new char[count][];
      offsets = new int[count][];
      spacing = new int[count];
      heights = new int[count];
   }

   /** space: pixels between two characters; height: the font's line height. */
   public static void setFont(int id, Image image, byte[] info, int space, int height) {
      // Three bytes a glyph; one or two bytes left over are ignored.
      int count = info.length / 3;
      chars[id] = new char[count];
      offsets[id] = new int[count + 1];
      for(int i = 0; i < count; ++i) {
         chars[id][i] = (char)((info[i * 3] & 0xFF) << 8 | info[i * 3 + 1] & 0xFF);
         // offsets[i] is glyph i's left edge in the image: widths 5 and 3 give offsets 0, 5, 8.
         offsets[id][i + 1] = offsets[id][i] + (info[i * 3 + 2] & 0xFF);
      }

      glyphs[id] = image;
      spacing[id] = space;
      heights[id] = height;
   }

   /** Gives every glyph of the font the colour rgb, keeping its shape. */
   public static void setColor(int id, int rgb) {
      int w = glyphs[id].getWidth();
      int h = glyphs[id].getHeight();
      int[] argb = new int[w * h];
      glyphs[id].getRGB(argb, 0, w, 0, 0, w, h);
      for(int i = 0; i < argb.length; ++i) {
         // Alpha is kept and only the colour is replaced: 0x80FFFFFF with 0xFF0000 gives
         // 0x80FF0000.
         argb[i] = argb[i] & 0xFF000000 | rgb & 0xFFFFFF;
      }
      glyphs[id] = Image.createRGBImage(argb, w, h, true);
   }

   public static int getFontHeight(int id) {
      return heights[id];
   }

   private static int indexOf(int id, char c) {
      for(int i = 0; i < chars[id].length; ++i) {
         if(chars[id][i] == c) {
            return i;
         }
      }
      return -1;
   }

   /** The width and height of text drawn in the font. */
   public static int[] measure(int id, String text) {
      int width = 0;
      for(int i = 0; i < text.length(); ++i) {
         // Characters the font lacks add neither width nor spacing.
         int k = indexOf(id, text.charAt(i));
         if(k >= 0) {
            width += offsets[id][k + 1] - offsets[id][k] + spacing[id];
         }
      }

      if(width > 0) {
         // The spacing after the last glyph is taken off: widths 5 and 3 with spacing 1 measure 9.
         width -= spacing[id];
      }
      return new int[]{width, heights[id]};
   }

   /** align 0 centres the text on x, 1 starts it at x, 2 ends it at x; y is the bottom of the line. */
   public static void drawText(Graphics g, int id, String text, int x, int y, int align) {
      if(align == 0) {
         // Integer division: a text 9 wide starts 4 pixels left of x.
         x -= measure(id, text)[0] / 2;
      } else if(align == 2) {
         x -= measure(id, text)[0];
      }

      for(int i = 0; i < text.length(); ++i) {
         int k = indexOf(id, text.charAt(i));
         if(k >= 0) {
            int w = offsets[id][k + 1] - offsets[id][k];
            // Every glyph is drawn the full image height, its bottom on y.
            g.drawRegion(glyphs[id], offsets[id][k], 0, w, glyphs[id].getHeight(), Sprite.TRANS_NONE,
                  x, y, Graphics.LEFT | Graphics.BOTTOM);
            x += w + spacing[id];
         }
      }
   }

   /** Breaks text between words into lines no wider than width. */
   public static Vector wrapText(int id, String text, int width) {
      Vector lines = new Vector();
      String line = "";
      int start = 0;
      while(start < text.length()) {
         // Words are split at single spaces; two spaces in a row give an empty word.
         int end = text.indexOf(' ', start);
         if(end < 0) {
            end = text.length();
         }

         String word = text.substring(start, end);
         // A word goes on the current line unless that line is non-empty and would grow too wide,
         // so a word wider than width gets a line of its own, unbroken.
         if(line.length() > 0 && measure(id, line + " " + word)[0] > width) {
            lines.addElement(line);
            line = word;
         } else {
            line = line.length() > 0 ? line + " " + word : word;
         }
         start = end + 1;
      }

      // Empty text gives no lines.
      if(line.length() > 0) {
         lines.addElement(line);
      }
      return lines;
   }
}
