/*
 * On the options screen shown at start, Right turns the sound manager off and stops the music.
 * Left turns it back on and the music plays again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void leftAndRightTurnTheMusicOffAndOn() {
        Phone.start();
        Object sound = Phone.get("GameCanvas.soundManager");
        Phone.press(Phone.RIGHT);
        assertEquals(false, Phone.get(sound, "enabled"));
        assertFalse(Phone.musicPlaying());
        Phone.press(Phone.LEFT);
        assertEquals(true, Phone.get(sound, "enabled"));
        assertTrue(Phone.musicPlaying());
    }
}
