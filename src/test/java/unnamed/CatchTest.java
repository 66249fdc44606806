/*
 * Checks that every first-level item lies below the hook's draw height and above the bottom of a
 * map centred in a 320-pixel-high screen. It then catches a type 7 item, which scores 50, and
 * checks that setTrajectory keeps its angle while the hook is out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CatchTest {
    @Test
    public void aThrowThatMeetsAnItemScoresItsValue() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        int mapHeight = ((javax.microedition.lcdui.Image) Phone.get(Phone.level(), "background")).getHeight();
        for (Object t : Phone.items()) {
            int top = Phone.integer(t, "posY");
            int bottom = top + (Integer) Phone.call(Phone.get(t, "view"), "getHeight");
            assertTrue(top + "-" + bottom + " between the miner and the map's bottom edge",
                    top > Phone.integer(Phone.hook(), "drawY") && bottom <= (320 + mapHeight) / 2);
        }
        Object gold = Phone.item(7);
        Phone.throwAt(gold, 100);
        Object hook = Phone.hook();
        Phone.await("the catch", () -> Phone.integer(hook, "state") == 3);
        // Below angle 27 the caught item must be in state 1; at 27 or above it must be in state 2.
        assertEquals("the item follows the hook", Phone.integer(hook, "angle") < 27 ? 1 : 2, Phone.integer(gold, "state"));
        Phone.await("the hook back", () -> Phone.integer(hook, "state") == 1);
        assertFalse(Phone.items().contains(gold));
        assertEquals(50, Phone.integer("GameCanvas.score"));

        Phone.press(Phone.DOWN);
        Phone.await("the hook thrown", () -> Phone.integer(hook, "state") == 2);
        // 28 is swing frame 9 plus the 19 that turns a swing frame into a throw angle.
        Phone.call(hook, "setTrajectory", 28, 3); // a throw from the swing's frame 9
        Phone.pause(200);
        assertEquals("drawing the hook keeps the throw's angle", 28, Phone.integer(hook, "angle"));
    }
}
