/*
 * Runs out the first level's clock with no score, checking for the last-ten-seconds sound (player
 * 5) on the way. It then pays the continue charge from the lost screen (play state 5) and checks
 * that level 0 restarts with a 70-second limit and an attempt count of 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoseTest {
    @Test
    public void aLostLevelRetriesThroughTheContinueChargeWithTenSecondsMore() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.runClock(51);
        Phone.await("the clock's sound in the last ten seconds", () -> Phone.playing(5));
        Phone.runClock(10);
        Phone.awaitPlay(5);
        Phone.press(Phone.LEFT_SOFT);
        Phone.awaitScene("SendScreen");
        Phone.pressUntil(Phone.LEFT_SOFT, "the continue paid", () -> Boolean.TRUE.equals(Phone.get("SendScreen.allSent")));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPlay(1);
        assertEquals(0, Phone.integer(Phone.level(), "level"));
        assertEquals(70, Phone.integer(Phone.scene(), "timeLimit"));
        assertEquals(1, Phone.integer("GameState.attempts"));
    }
}
