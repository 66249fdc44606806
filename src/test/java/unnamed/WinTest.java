/*
 * Checks that winning level one unlocks level 2. The right soft key must then lead on to play,
 * with the new level's own level field at 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WinTest {
    @Test
    public void aWonLevelLeadsThroughTheShopAndHintToTheNextLevel() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.winLevel();
        assertEquals("the next level unlocked", 2, Phone.integer("GameCanvas.level"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPlay(8);
        Phone.await("the next level", () -> Phone.playState() == 1 && Phone.level() != null);
        assertEquals(1, Phone.integer(Phone.level(), "level"));
    }
}
