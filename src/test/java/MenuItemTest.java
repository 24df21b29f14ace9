/*
 * Unit checks for MenuItem anchoring and frame cutting and for SelectorItem stepping, run without
 * Phone.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuItemTest {

    @Test
    public void placeTurnsTheAnchorPointIntoTheTopLeftCorner() {
        MenuItem item = new MenuItem(40, 20, 0);
        // A 40x20 item at (0,0) has its anchor point at (40,20), so x becomes 0 + 100 - 40 = 60
        // and y becomes 0 + 50 - 20 = 30.
        item.place(100, 50, Graphics.RIGHT | Graphics.BOTTOM);
        assertEquals(60, item.x);
        assertEquals(30, item.y);
        // place moves from the current spot: the centre (80,40) gives x = 60 + 100 - 80 = 80 and y
        // = 30 + 50 - 40 = 40.
        item.place(100, 50, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(80, item.x);
        assertEquals(40, item.y);
        item.place(100, 50, Graphics.LEFT | Graphics.TOP);
        assertEquals(100, item.x);
        assertEquals(50, item.y);
    }

    @Test
    public void anImageGivenToAFilledItemIsCutIntoFramesOfTheItemsHeight() {
        MenuItem item = new MenuItem(40, 10, 0);
        // This overload sets the frame height to the item height 10, so the 30-pixel image holds 3
        // frames.
        item.setBackgroundImage(new Image() {
            public int getWidth() {
                return 40;
            }

            public int getHeight() {
                return 30;
            }
        }, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
        assertEquals(3, item.getFrameCount());
        item.paint(new Graphics());
    }

    @Test
    public void aSelectorStepsWithLeftAndRightWithinItsOptionsOnly() {
        // The null images are never drawn, because paint is not called here.
        SelectorItem selector = new SelectorItem(null, null, 116, 18);
        selector.addOption("easy", 4);
        selector.addOption("medium", 4);
        selector.step(2);
        assertEquals(0, selector.getValue());
        selector.step(3);
        assertEquals(1, selector.getValue());
        selector.step(3);
        assertEquals(1, selector.getValue());
        selector.step(4);
        selector.step(6);
        assertEquals(1, selector.getValue());
        selector.step(2);
        assertEquals(0, selector.getValue());
    }
}
