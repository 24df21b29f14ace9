import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.TextRenderer;

/**
 * An item that shows one of its options between a left and a right arrow;
 * the left and right keys step through them. Its track shows the focus.
 */
public class SelectorItem extends MenuItem {

    private Image background;
    private Vector options = new Vector();
    private Image leftImg;
    private Image rightImg;
    private Image offImg;
    private Image onImg;
    private int gap;
    private int value;

    public SelectorItem(Image background, Image track, int width, int frameHeight) {
        // No text is passed, so MenuItem.paint draws none; the option is drawn here instead.
        super(track, width, frameHeight, null, 0);
        this.background = background;
    }

    public void addOption(String text, int font) {
        options.addElement(text);
        // The font of the last option added is used for all of them.
        this.font = font;
    }

    /** The arrows, the marks behind them when not focused / focused, and the gap to the edges. */
    public void setImages(Image left, Image right, Image off, Image on, int gap) {
        leftImg = left;
        rightImg = right;
        offImg = off;
        onImg = on;
        this.gap = gap;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Key 2 steps back and key 3 forward; neither goes past the ends or wraps, and other keys do
     * nothing.
     */
    public void step(int key) {
        if (key == 2 && value > 0) {
            value--;
        } else if (key == 3 && value < options.size() - 1) {
            value++;
        }
    }

    public void paint(Graphics g) {
        int cy = y + height / 2;
        g.drawImage(background, x + width / 2, cy, Graphics.HCENTER | Graphics.VCENTER);
        // Set on every paint, so the track follows selected.
        setFrame(selected ? 1 : 0);
        super.paint(g);
        Image mark = selected ? onImg : offImg;
        // Each mark's outer edge sits gap pixels in from the item's edge.
        int leftX = x + gap + mark.getWidth() / 2;
        int rightX = x + width - gap - mark.getWidth() / 2;
        g.drawImage(mark, leftX, cy, Graphics.HCENTER | Graphics.VCENTER);
        // The arrow is centred on its mark and drawn over it.
        g.drawImage(leftImg, leftX, cy, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(mark, rightX, cy, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(rightImg, rightX, cy, Graphics.HCENTER | Graphics.VCENTER);
        // value must index an option; an item with no options throws here.
        TextRenderer.drawText(g, font, (String) options.elementAt(value), x + width / 2,
                cy + TextRenderer.getFontHeight(font) / 2, 0);
    }
}
