/*
 * Opens the exit row (menu state 10) twice. The right soft key cancels back to the main menu, and
 * the left confirms, which clears the MIDlet's canvas and stops the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksThenCancelReturnsAndConfirmEndsTheGame() {
        Phone.start();
        Phone.toMainMenu();
        Phone.openRow(5);
        Phone.awaitMenu(10);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitMenu(2);
        Phone.openRow(5);
        Phone.awaitMenu(10);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await("the MIDlet destroyed", () -> Phone.get("main.ExeMIDlet.canvas") == null);
        assertEquals(false, Phone.get("GameCanvas.running"));
    }
}
