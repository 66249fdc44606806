package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {
    @Test
    public void levelSelectPlaysTheChosenBlockWithItsSavedScore() {
        Phone.start();
        // As the start leaves them after reading a save at the sixth level.
        Phone.set("GameCanvas.level", 6);
        // One saved score per block of five levels: index 1 is the block that starts at the sixth
        // level.
        Phone.set("GameCanvas.savedScores", new int[] {0, 1234});
        Phone.toMainMenu();
        Phone.openRow(1);
        Phone.awaitMenu(4);
        // The slots run leftward over the map.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertEquals("one slot per five levels", 1, Phone.integer("MenuScreen.cursorIndex"));
        Phone.press(Phone.FIRE);
        Phone.await("the sixth level", () -> Phone.playState() == 1 && Phone.level() != null);
        // Slot 1 starts at level index 5, and its saved score becomes the running score.
        assertEquals(5, Phone.integer(Phone.level(), "level"));
        assertEquals(1234, Phone.integer("GameCanvas.score"));
    }
}
