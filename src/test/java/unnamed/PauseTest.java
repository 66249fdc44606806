/*
 * Pauses play with the left soft key, then opens and closes two pause-menu dialogs (states 14 and
 * 15). It waits 2.5 s, resumes, and checks that the wait counted as paused time. Finally it leaves
 * for the main menu through the third dialog (state 16).
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuContinuesWithoutCountingThePause() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.press(Phone.LEFT_SOFT);
        Phone.awaitPauseMenu(12);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.awaitPauseMenu(14);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPauseMenu(12);
        Phone.pause(2500);
        Phone.press(Phone.FIRE);
        Phone.awaitPlay(1);
        assertTrue("paused " + Phone.get("GameState.pausedTime"), Phone.integer("GameState.pausedTime") >= 2500);
        Phone.pause(100);
        int left = Phone.integer(Phone.scene(), "remainingSeconds");
        // Because the 2.5 s pause is not counted against the clock, at least 57 seconds must
        // remain.
        assertTrue(left + " s left", left >= 57);

        Phone.press(Phone.LEFT_SOFT);
        Phone.awaitPauseMenu(12);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.awaitPauseMenu(15);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPauseMenu(12);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.awaitPauseMenu(16);
        Phone.press(Phone.LEFT_SOFT);
        Phone.awaitMenu(2);
    }
}
