/*
 * Checks that progress survives a restart: after five won levels and a quit, a fresh start must
 * show level 6 and the saved score.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveProgressTest {
    @Test
    public void progressIsSavedAtTheFifthLevelAndReadAtTheNextStart() throws Exception {
        Phone.startOnDisk();
        Phone.toMainMenu();
        Phone.winFirstFiveLevels();
        // Read before quitting, so it can be compared with the scores the next start loads.
        int score = Phone.integer("GameCanvas.score");
        Phone.quit();

        Phone.startOnDisk();
        assertEquals(6, Phone.integer("GameCanvas.level"));
        assertArrayEquals(new int[] {0, score}, (int[]) Phone.get("GameCanvas.savedScores"));
    }
}
