/*
 * Checks ResourceLoader against the packed resource files and a text table on the test classpath.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import lib.ResourceLoader;

import org.junit.Test;

public class ResourceLoaderTest {

    @Test
    public void anIdPicksTheFileByItsHighBitsAndTheEntryByItsLowBits() throws Exception {
        ResourceLoader.openPackage("game");
        // Id 5 reads entry 5 of "/game_0".
        assertEquals(0x89, ResourceLoader.loadData(5)[0] & 0xFF);
        ResourceLoader.openPackage("ui");
        // Id 0x1A0000 reads entry 0 of "/ui_26"; its first two bytes are read big-endian as a
        // char.
        byte[] font2 = ResourceLoader.loadData(0x1A0000);
        assertEquals('+', (char) ((font2[0] & 0xFF) << 8 | font2[1] & 0xFF));
    }

    @Test
    public void aMissingEntryOrFileIsAnIOException() {
        ResourceLoader.openPackage("splash");
        try {
            // Entry 3 is one past the last of three entries, so loadData throws.
            ResourceLoader.loadData(3);
            fail("splash_0 has three entries");
        } catch (IOException e) {
        }
        try {
            ResourceLoader.loadData(0x10000);
            fail("there is no splash_1");
        } catch (IOException e) {
        }
    }

    @Test
    public void textTablesFindTheRowOfAnId() throws Exception {
        String[][] table = ResourceLoader.loadTextTable("menu_sp", "UTF-8");
        assertEquals("Español", ResourceLoader.getText(114, table));
        // An id with no row gives null.
        assertNull(ResourceLoader.getText(11, table));
    }
}
