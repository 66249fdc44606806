/*
 * Covering the canvas with another screen must stop the menu music, and uncovering it must restart
 * the music. During play, hiding opens the pause menu (state 12), and the time spent hidden must
 * be added to pausedTime. The 1000 ms slack covers the waits after showing the game again.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HideShowTest {
    @Test
    public void hidingStopsTheMusicOrPausesPlayAndShowingResumesTheMusic() {
        Phone.start();
        assertTrue(Phone.musicPlaying());
        Phone.hide();
        assertFalse("the music stops while hidden", Phone.musicPlaying());
        Phone.show();
        assertTrue("the music plays again", Phone.musicPlaying());

        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.hide();
        Phone.awaitPauseMenu(12);
        long pausedAt = (Long) Phone.get("GameState.pausedAt");
        Phone.show();
        Phone.pause(500);
        Phone.awaitPlay(6);
        Phone.pause(1000);
        Phone.press(Phone.FIRE);
        Phone.awaitPlay(1);
        assertTrue("the clock stood still while hidden",
                Phone.integer("GameState.pausedTime") >= System.currentTimeMillis() - pausedAt - 1000);
    }
}
