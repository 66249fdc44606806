/*
 * Checks buying in the shop that follows a won level. The test replaces the shop's offer with
 * known items and prices, sets the score, and then presses keys.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ShopTest {
    @Test
    public void theShopBuysWhatTheScorePaysForAndRefusesTheRest() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.winLevel();
        Object shop = Phone.scene();
        // A known offer: a bomb for 100, a wand for 200 and a diamond card for 300.
        Phone.set(shop, "itemIds", new int[] {0, 3, 4});
        Phone.set(shop, "itemPrices", new int[] {100, 200, 300});
        Phone.set(shop, "itemCount", 3);
        // Cleared so that the waits below can tell when a new text has been wrapped.
        Phone.set(shop, "wrappedLines", null);
        // 250 pays for the bomb at 100, leaving 150, which is not enough for the 200 wand offered
        // next.
        Phone.set("GameCanvas.score", 250);

        Phone.press(Phone.FIRE);
        assertEquals(150, Phone.integer("GameCanvas.score"));
        assertEquals(1, Phone.integer("GameState.bombCount"));
        assertArrayEquals(new int[] {0}, (int[]) Phone.get("GameState.ownedItems"));
        assertEquals(2, Phone.integer(shop, "itemCount"));

        // With 150 left against a price of 200, the purchase is refused: the score and the item
        // count stay the same, and a single-line funds message is shown instead.
        Phone.press(Phone.FIRE);
        assertEquals("refused", 150, Phone.integer("GameCanvas.score"));
        assertEquals(2, Phone.integer(shop, "itemCount"));
        Phone.await("the funds message", () -> Phone.get(shop, "wrappedLines") != null);
        assertEquals(1, Phone.integer(shop, "lineCount"));

        // Moves to the next item, whose description is wrapped again.
        Phone.press(Phone.RIGHT);
        Phone.await("the next description", () -> Phone.get(shop, "wrappedLines") != null);
        Vector<?> lines = (Vector<?>) Phone.get(shop, "wrappedLines");
        // The board holds its image height divided by the font height in rows, so the visible line
        // count is that or the description length, whichever is smaller.
        int rows = ((javax.microedition.lcdui.Image) Phone.get(shop, "boardImage")).getHeight()
                / Phone.integer("GameCanvas.fontHeight");
        assertEquals("the description fills the board", Math.min(rows, lines.size()), Phone.integer(shop, "lineCount"));
        assertTrue(Phone.integer(shop, "scrollIndex") + Phone.integer(shop, "lineCount") <= lines.size());
    }
}
