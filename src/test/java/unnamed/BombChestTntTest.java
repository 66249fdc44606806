/*
 * Plays into the second level and checks three item behaviours in turn on one shared hook:
 * spending a bomb on a caught item, the chest's reward, and a chained TNT blast. levelItemTypes
 * and tntSlots give index 1 the bandsB types and the tntB slots 30 and 50. The score is carried
 * through every step so that the last check can show that the blast added nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BombChestTntTest {
    @Test
    public void aBombOnAHeldItemAChestAndTnt() {
        Phone.start();
        Phone.toMainMenu();
        Phone.payAndPlay();
        Phone.winLevel();
        Phone.nextLevel(); // the second level holds a chest and TNT
        Object hook = Phone.hook();
        // This is the base for the chest's payout, because the bombed item must leave the score
        // unchanged.
        int score = Phone.integer("GameCanvas.score");

        // Up spends a bomb on the held item: it is gone and scores nothing.
        Phone.set("GameState.bombCount", 1);
        Object rock = Phone.item(4);
        Phone.throwAt(rock, 100);
        // Up is pressed only once state 3 shows the hook pulling the rock in, so that the bomb has
        // a held item to destroy.
        Phone.await("the catch", () -> Phone.integer(hook, "state") == 3);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.integer("GameState.bombCount"));
        // State 1 is the swing, so the bomb releases the hook at once.
        assertEquals(1, Phone.integer(hook, "state"));
        assertFalse(Phone.items().contains(rock));

        // A chest pays a bomb or points.
        Object chest = Phone.item(6);
        Phone.throwAt(chest, 100);
        Phone.await("the chest pulled in", () -> !Phone.items().contains(chest) && Phone.integer(hook, "state") == 1);
        int points = Phone.integer("GameCanvas.score") - score;
        int bombs = Phone.integer("GameState.bombCount");
        // The bomb count was 0 after the rock. So either the chest gave exactly one bomb and no
        // points, or it gave 40 to 800 points and no bomb.
        assertTrue(points + " points, " + bombs + " bombs",
                bombs == 1 && points == 0 || bombs == 0 && points >= 40 && points <= 800);
        // Adding the chest's points here lets the final assertion show that the blast scores
        // nothing.
        score += points;

        // TNT blows up what lies near it and sets off other TNT, and shakes the map.
        Object tnt = Phone.item(11);
        Phone.throwAt(tnt, 100);
        Object otherTnt = null;
        // Keeps the last TNT found other than the thrown one; tntB places two in this level.
        for (Object t : Phone.items()) {
            if (t != tnt && Phone.integer(t, "type") == 11) {
                otherTnt = t;
            }
        }
        Object near = Phone.item(3);
        // The other TNT sits 30 pixels right of the hook and a type 3 item 34 pixels left, both
        // meant to be inside the blast's reach.
        Phone.putAtHook(otherTnt, 30);
        Phone.putAtHook(near, -34);
        Phone.await("the blast", () -> Phone.integer(tnt, "state") == 4);
        Phone.await("the chain and the blast's reach", () -> !Phone.items().contains(near));
        assertEquals(4, Phone.integer(otherTnt, "state"));
        assertTrue("the map shook", Phone.integer(Phone.level(), "shakeAmplitude") < 20);
        final Object second = otherTnt;
        Phone.await("both TNT gone", () -> !Phone.items().contains(tnt) && !Phone.items().contains(second));
        // Neither the TNT nor the item it destroyed added any points.
        assertEquals(score, Phone.integer("GameCanvas.score"));
    }
}
