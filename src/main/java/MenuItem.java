import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import lib.TextRenderer;

/**
 * A button or list item: an image whose frames are stacked, a fill colour or
 * both, with a text on it, lines of text and an icon over it. A new item
 * shows frame 1, the focused look; the screens put the others on frame 0.
 * The screens keep the focus in selected.
 */
public class MenuItem {

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean selected;

    protected int font;
    private String text;
    private Image image;
    private int frameHeight;
    /**
     * Frame 1 is the focused look; a screen sets 0 on items without the focus.
     */
    private int frame = 1;
    private int imageX;
    private int imageY;
    private boolean filled;
    private int background;
    private Image icon;
    private int iconX;
    private int iconY;
    private int iconAnchor;
    private Vector lines;

    /** A button on an image that holds three frames. */
    public MenuItem(Image image, String text, int font) {
        // The image height is split into three equal frames; a height of 30 gives frames 10 high.
        this(image, image.getWidth(), image.getHeight() / 3, text, font);
    }

    public MenuItem(Image strip, int width, int frameHeight, String text, int font) {
        this.image = strip;
        this.width = width;
        this.height = frameHeight;
        this.frameHeight = frameHeight;
        this.text = text;
        this.font = font;
    }

    public MenuItem(int width, int height, int rgb) {
        this.width = width;
        this.height = height;
        setBackground(rgb);
    }

    public void place(int x, int y, int anchor) {
        // The shift is worked out from the current x, so each call places the item afresh: width
        // 40 with RIGHT at 100 gives x = 60 from any start.
        this.x += x - anchorX(anchor);
        this.y += y - anchorY(anchor);
    }

    /** The point of the item that anchor names. */
    private int anchorX(int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            return x + width / 2;
        }
        // LEFT, or no horizontal flag, means the left edge.
        return (anchor & Graphics.RIGHT) != 0 ? x + width : x;
    }

    private int anchorY(int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y + height / 2;
        }
        return (anchor & Graphics.BOTTOM) != 0 ? y + height : y;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /** Shows frame of the image cut into frames stacked. */
    public void setFrame(int frame, int frames) {
        // Integer division: a 31-pixel-high image in 3 frames gives frames 10 high.
        frameHeight = image.getHeight() / frames;
        this.frame = frame;
    }

    public int getFrameCount() {
        // Integer division; an image shorter than frameHeight gives 0 frames.
        return image.getHeight() / frameHeight;
    }

    /** Puts icon over the item, anchored at the item's anchor point moved by (dx, dy). */
    public void setImage(Image icon, int dx, int dy, int anchor) {
        this.icon = icon;
        iconX = dx;
        iconY = dy;
        iconAnchor = anchor;
    }

    /** Shows the focused frame of strip, cut in frames of width x frameHeight. */
    public void setBackgroundImage(Image strip, int width, int frameHeight) {
        image = strip;
        this.width = width;
        this.height = frameHeight;
        this.frameHeight = frameHeight;
        frame = 1;
    }

    /** Changes the item's image, moved by (dx, dy); its frames fill the item whatever the anchor. */
    public void setBackgroundImage(Image image, int dx, int dy, int anchor) {
        this.image = image;
        // Frames are cut at the item's current height, so its height must be set before this.
        frameHeight = height;
        imageX = dx;
        imageY = dy;
    }

    public void setBackground(int rgb) {
        filled = true;
        background = rgb;
    }

    public boolean isEnabled() {
        return true;
    }

    public void addLine(String line, int font, int x, int y, int anchor) {
        if (lines == null) {
            lines = new Vector();
        }
        lines.addElement(new Object[] {line, new int[] {font, x, y, anchor}});
    }

    /**
     * Painted in this order, each over the last: fill, image, text, lines, icon.
     */
    public void paint(Graphics g) {
        if (filled) {
            g.setColor(background);
            g.fillRect(x, y, width, height);
        }
        if (image != null) {
            drawFrame(g, x + imageX, y + imageY);
        }
        if (text != null) {
            TextRenderer.drawText(g, font, text, x + width / 2,
                    y + (height + TextRenderer.getFontHeight(font)) / 2, 0);
        }
        for (int i = 0; lines != null && i < lines.size(); i++) {
            Object[] line = (Object[]) lines.elementAt(i);
            int[] at = (int[]) line[1];
            // LEFT starts the line at the point, RIGHT ends it there, anything else centres it.
            int align = (at[3] & Graphics.LEFT) != 0 ? 1 : (at[3] & Graphics.RIGHT) != 0 ? 2 : 0;
            int bottom = anchorY(at[3]) + at[2];
            if ((at[3] & Graphics.VCENTER) != 0) {
                bottom += TextRenderer.getFontHeight(at[0]) / 2;
            } else if ((at[3] & Graphics.BOTTOM) == 0) {
                // Top-anchored: the line's top sits at the anchor point, so its bottom is a font
                // height lower.
                bottom += TextRenderer.getFontHeight(at[0]);
            }
            TextRenderer.drawText(g, at[0], (String) line[0], anchorX(at[3]) + at[1], bottom, align);
        }
        if (icon != null) {
            // The icon's own anchor is the item's, so RIGHT | TOP puts its top-right corner on the
            // item's top-right corner.
            g.drawImage(icon, anchorX(iconAnchor) + iconX, anchorY(iconAnchor) + iconY, iconAnchor);
        }
    }

    /**
     * Draws the frame at the item's width: the frame's left part at the left,
     * its right part at the right, so a strip serves items of other widths.
     */
    private void drawFrame(Graphics g, int left, int top) {
        int w = image.getWidth();
        // An item 30 wide on a strip 40 wide takes 15 pixels from each end of the strip.
        int half = Math.min(width / 2, w);
        int rest = Math.min(width - half, w);
        // A frame past the last one draws the last one.
        int srcY = Math.min(frame, getFrameCount() - 1) * frameHeight;
        g.drawRegion(image, 0, srcY, half, frameHeight, Sprite.TRANS_NONE, left, top,
                Graphics.TOP | Graphics.LEFT);
        g.drawRegion(image, w - rest, srcY, rest, frameHeight, Sprite.TRANS_NONE,
                left + width - rest, top, Graphics.TOP | Graphics.LEFT);
    }
}
