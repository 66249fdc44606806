/*
 * The phone is started once for both tests. The tests then call the wrapping and save code
 * directly and read the results from the game's static fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text wrapping and the progress record, in the phone (they need its fonts and record stores). */
public class TextAndRecordTest {
    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Test(timeout = 20000)
    public void wrapTextBreaksAtNewlinesAndAtTheWidth() {
        Object font = Phone.get("GameCanvas.fontHolder");
        // A width of 1000 fits every line, so only the newlines split the text, and the empty line
        // between the two newlines is kept as "".
        assertEquals(java.util.Arrays.asList("ab", "", "cd"), Phone.callStatic("TextUtil.wrapText", "ab\n\ncd", font, 1000));

        String text = "the miner swings a hook and catches gold before the clock runs out";
        // A width of 60 forces more than three lines. Each line must be narrower than 60, and the
        // joined lines must equal the text, so no character, spaces included, is dropped.
        Vector<?> lines = (Vector<?>) Phone.callStatic("TextUtil.wrapText", text, font, 60);
        assertTrue(lines.size() > 3);
        StringBuilder joined = new StringBuilder();
        for (Object line : lines) {
            assertTrue(line + " fits", (Integer) Phone.call(font, "stringWidth", line) < 60);
            joined.append(line);
        }
        assertEquals(text, joined.toString());
        // A width of 1 is narrower than any character, yet each line still takes one character.
        assertEquals("characters wider than the width", java.util.Arrays.asList("a", "b"), Phone.callStatic("TextUtil.wrapText", "ab", font, 1));
    }

    @Test
    public void theProgressRecordSurvivesASaveAndALoad() {
        // Level 6 with levelIndex 4 is the fifth level, so this save writes 777 after the existing
        // 0 in savedScores.
        Phone.set("GameCanvas.level", 6);
        Phone.set("GameCanvas.savedScores", new int[] {0});
        Phone.set("GameCanvas.score", 777);
        Phone.set("GameCanvas.levelIndex", 4);
        Phone.callStatic("SaveData.saveProgress");

        // Saved at levelIndex 6, this must not change the record, because the load below still
        // expects level 6.
        Phone.set("GameCanvas.level", 8);
        Phone.set("GameCanvas.levelIndex", 6);
        Phone.callStatic("SaveData.saveProgress"); // only every fifth level is saved

        // Both values are reset, so the assertions can pass only from what the load reads back.
        Phone.set("GameCanvas.level", 1);
        Phone.set("GameCanvas.savedScores", null);
        Phone.callStatic("SaveData.loadProgress");
        assertEquals(6, Phone.integer("GameCanvas.level"));
        assertArrayEquals(new int[] {0, 777}, (int[]) Phone.get("GameCanvas.savedScores"));
    }
}
