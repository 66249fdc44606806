/*
 * Walks the six-row main menu through a four-row window. Going down, the window scrolls once the
 * cursor passes row 2; going up, it keeps one row above the cursor; both ends clamp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    private static void assertRow(int cursor, int scroll) {
        assertEquals("cursor", cursor, Phone.integer("MenuScreen.cursorIndex"));
        assertEquals("first row shown", scroll, Phone.integer("MenuScreen.scrollOffset"));
    }

    @Test
    public void arrowsMoveOverSixRowsShownFourAtATime() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.UP);
        assertRow(0, 0);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertRow(2, 0);
        Phone.press(Phone.DOWN);
        assertRow(3, 1);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        assertRow(5, 2);
        // From row 5, with rows 2 to 5 shown, three Up presses reach row 2 and scroll to 1.
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.UP);
        }
        assertRow(2, 1);
        Phone.press(Phone.UP);
        assertRow(1, 0);
    }
}
