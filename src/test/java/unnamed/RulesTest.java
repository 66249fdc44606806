/*
 * Tests MathUtil and KeyState directly, without starting the emulator. The cases cover distinct
 * picks from a range minus excluded numbers, a random integer whose bounds may come in either
 * order, table sine and cosine at 36 steps per turn with 256 as one, strict rectangle overlap, and
 * a key press seen for exactly one update.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The rules that level play rests on; these classes need no phone. */
public class RulesTest {
    @Test
    public void pickDistinctExceptNeverRepeatsNorPicksAnExcludedSlot() {
        for (int round = 0; round < 50; round++) {
            // 18 to 44 holds 27 numbers, and removing 22 and 40 leaves exactly 25, so every
            // allowed number must be drawn. 56 lies outside the range and removes nothing.
            int[] picks = MathUtil.pickDistinctExcept(18, 44, 25, new int[] {22, 40, 56});
            Set<Integer> seen = new HashSet<>();
            for (int slot : picks) {
                assertTrue(slot + " in range", slot >= 18 && slot <= 44);
                assertTrue(slot + " excluded", slot != 22 && slot != 40);
                assertTrue(slot + " repeated", seen.add(slot));
            }
            // {-1} is the no-TNT marker, and 9 picks from 9 to 17 use every slot.
            assertEquals(9, MathUtil.pickDistinctExcept(9, 17, 9, new int[] {-1}).length);
        }
        assertEquals("no excludes", 9, MathUtil.pickDistinctExcept(9, 17, 9, new int[0]).length);
        // Removing 9 and 10 from 9 to 11 leaves only 11, fewer than the 2 picks asked, so the
        // result is null.
        assertNull("more picks than numbers left", MathUtil.pickDistinctExcept(9, 11, 2, new int[] {9, 10}));
        // A repeated exclude counts once, so 10 and 11 remain.
        assertArrayEquals("an exclude given twice", new int[] {10, 11},
                MathUtil.sortAscending(MathUtil.pickDistinctExcept(9, 11, 2, new int[] {9, 9})));
    }

    @Test
    public void randomIntStaysInRangeWhicheverWayItIsGiven() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 400; i++) {
            // Bounds given high first still yield 2 to 5, and 400 draws make all four values
            // appear.
            int n = MathUtil.randomInt(5, 2);
            assertTrue(n + " in range", n >= 2 && n <= 5);
            seen.add(n);
        }
        assertEquals(4, seen.size());
        assertEquals(7, MathUtil.randomInt(7, 7));
    }

    @Test
    public void sineAndCosineByQuadrant() {
        // Each step is 10 degrees with 256 as one. Angle 3 is 30 degrees, giving sine 128; angle
        // 12 is 120 degrees, giving 222; angle 20 is 200 degrees, giving -88.
        int[] angles = {0, 3, 9, 12, 18, 20, 27, 30, 36};
        int[] sines = {0, 128, 256, 222, 0, -88, -256, -222, 0};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("sin " + angles[i], sines[i], MathUtil.sin(angles[i]));
        }
        assertEquals(256, MathUtil.cos(0));
        assertEquals(-256, MathUtil.cos(18));
        assertEquals(0, MathUtil.cos(27));
        // Negative angles wrap. -1 acts as 35 (350 degrees, sine -44), and cos -10 equals cos 26
        // (260 degrees, -44).
        assertEquals("sin -1", -44, MathUtil.sin(-1));
        assertEquals("cos -10", -44, MathUtil.cos(-10));
    }

    @Test
    public void rectanglesThatOnlyTouchDoNotCollide() {
        // Boxes are x, y, width and height. Edges meeting at 10 do not collide, while a one-pixel
        // overlap does.
        int[] box = {0, 0, 10, 10};
        assertFalse(MathUtil.collides(box, new int[] {10, 0, 10, 10}));
        assertFalse(MathUtil.collides(box, new int[] {0, 10, 10, 10}));
        assertTrue(MathUtil.collides(box, new int[] {9, 0, 10, 10}));
        assertTrue(MathUtil.collides(box, new int[] {3, 9, 4, 4}));
    }

    @Test
    public void aPressShowsForOneFrameAndReleaseClearsTheHeldKey() {
        // Resetting first keeps key state from earlier tests in this JVM out of the checks.
        KeyState.reset();
        KeyState.press(-5);
        KeyState.update();
        // Bit 262144 is the fire flag that key code -5 sets.
        assertTrue(KeyState.isDown(262144));
        assertTrue(KeyState.anyDown());
        // A second update with no new press clears the one-update flag.
        KeyState.update();
        assertFalse(KeyState.isDown(262144));
        assertFalse(KeyState.anyDown());

        KeyState.press('5');
        KeyState.update();
        assertTrue("keypad 5 is fire", KeyState.isDown(262144));
        // heldBits keeps fire set until release, unlike isDown.
        assertEquals(262144, KeyState.heldBits);
        KeyState.release('5');
        assertEquals(0, KeyState.heldBits);
    }
}
