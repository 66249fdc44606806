/*
 * Wins the first five levels and leaves the shop with the right soft key. It then checks that the
 * balloon map (play state 10) starts on balloon 0 and moves to balloon 1, and that play state 8
 * leads into level index 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BalloonMapTest {
    @Test
    public void theBalloonMapFollowsTheFifthLevel() {
        Phone.start();
        Phone.toMainMenu();
        Phone.winFirstFiveLevels();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitPlay(10);
        Object scene = Phone.scene();
        assertEquals(0, Phone.integer(scene, "selectedBalloon"));
        Phone.await("the balloon at the next point", () -> Phone.integer(scene, "selectedBalloon") == 1);
        Phone.awaitPlay(8);
        Phone.await("the sixth level", () -> Phone.playState() == 1 && Phone.level() != null);
        assertEquals(5, Phone.integer(Phone.level(), "level"));
    }
}
