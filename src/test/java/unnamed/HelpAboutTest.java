/*
 * Opens help (menu state 7) and about (state 9) from the main menu. For each it checks the first
 * text line, checks that scrolling stops at the last full page, and returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HelpAboutTest {
    /** Opens the row's text, scrolls to its end and past it, and goes back. */
    private static void readAndReturn(int row, int state, String firstLine) {
        Phone.openRow(row);
        Phone.awaitMenu(state);
        Vector<?> lines = (Vector<?>) Phone.get("MenuScreen.textLines");
        assertEquals(firstLine, lines.elementAt(0));
        int shown = Phone.integer("MenuScreen.visibleLines");
        assertTrue(shown > 0 && shown <= lines.size());
        // lines.size() + 1 presses are more than the text can scroll, so the cursor must clamp at
        // lines.size() - shown.
        for (int i = 0; i <= lines.size(); i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("the last page", lines.size() - shown, Phone.integer("MenuScreen.cursorIndex"));
        Phone.press(Phone.UP);
        // Math.max covers a text that fits on one page: with 5 lines and 5 shown, the cursor stays
        // at 0.
        assertEquals(Math.max(0, lines.size() - shown - 1), Phone.integer("MenuScreen.cursorIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitMenu(2);
    }

    @Test
    public void helpAndAboutShowTheirTextScrollAndGoBack() {
        Phone.start();
        Phone.toMainMenu();
        readAndReturn(3, 7, "5\u952e\u30018\u952e\u3001\u65b9\u5411\u952e\u4e0b\u6216\u4e2d\u95f4\u952e");
        readAndReturn(4, 9, "\u661f\u8fb0\u5de5\u4f5c\u5ba4");
    }
}
