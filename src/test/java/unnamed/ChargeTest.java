/*
 * Uses record stores on disk so that the send count survives a restart. It sends one of the three
 * charge messages, backs out, returns to find the count of 2 kept, and sends the last two to reach
 * level 0. After a restart, Fire on the main menu goes straight into play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChargeTest {
    @Test
    public void threeSendsUnlockPlayAndAreKeptCancelReturnsToTheMenu() throws Exception {
        Phone.startOnDisk();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE);
        Phone.awaitScene("SendScreen");
        // SENDCOUNT counts down from 3 as each message goes out. pressUntil repeats presses that
        // the host may drop.
        Phone.pressUntil(Phone.LEFT_SOFT, "one message sent", () -> Phone.integer("SendScreen.SENDCOUNT") == 2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitMenu(2);

        Phone.press(Phone.FIRE);
        Phone.awaitScene("SendScreen");
        assertEquals("the count was stored", 2, Phone.integer("SendScreen.SENDCOUNT"));
        for (int left = 1; left >= 0; left--) {
            final int expected = left;
            Phone.pressUntil(Phone.LEFT_SOFT, left + " left", () -> Phone.integer("SendScreen.SENDCOUNT") == expected);
        }
        assertEquals(true, Phone.get("SendScreen.allSent"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPlay(1);
        assertEquals(0, Phone.integer(Phone.level(), "level"));

        Phone.quit();
        Phone.startOnDisk();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE);
        Phone.awaitPlay(1);
    }
}
