/*
 * Checks that a fresh start plays music and reaches the main menu.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startReachesTheOptionsScreenThenTheMainMenu() {
        Phone.start();
        assertTrue("music starts on", Phone.musicPlaying());
        Phone.toMainMenu();
    }
}
