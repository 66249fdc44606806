package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState {
	public static int keys;// Bit flags for keys pressed during the last frame
	public static int pressedBits;// Bit flags for keys pressed since the last update
	public static int releasedBits;// Bit flags for keys released since the last update
	public static int heldBits;// Bit flags for keys currently held
	public static int lastKeys;// Held keys as of the last update
	public static int repeatCount;// Number of frames keys have been held
	public static int idleTicks;// Frames since last input

	public static void update() {
		// Track idle time
		if (keys != 0) {
			idleTicks = 0;
		}
		// Incremented after the reset, so a frame with input leaves idleTicks at 1, not 0.
		idleTicks++;

		// Track key repeat - reset counter if keys changed from last frame
		if (lastKeys != heldBits) {
			// Starting at -1 means the first increment after a change lands on 0, so repeatCount
			// counts frames since the held set last changed.
			repeatCount = -1;
		}
		if (lastKeys != 0)
			repeatCount++;

		// Update current state from buffered input
		lastKeys = heldBits;
		// Snapshot of presses buffered since the last update; isDown and anyDown read only this
		// snapshot, so a press shows for exactly one frame.
		keys = pressedBits;
		pressedBits = 0;
		releasedBits = 0;
	}

	public static void press(int keyCode) {
		pressedBits |= keyBit(keyCode);
		// Folding the press into lastKeys here keeps a fresh press from looking like a change in
		// held keys at the next update.
		lastKeys |= pressedBits;
		heldBits |= pressedBits;
	}

	public static void release(int keyCode) {
		releasedBits |= keyBit(keyCode);
		// Only releases since the last update are masked, but they accumulate, so each cleared bit
		// stays cleared until pressed again.
		heldBits &= ~releasedBits;
	}

	/**
	 * Check if any of the specified keys was pressed during the last frame.
	 *
	 * @param mask
	 *            bit flags to test (can combine multiple buttons)
	 * @return true if any condition matches
	 */
	public static boolean isDown(int mask) {
		if ((keys & mask) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Check if any key was pressed during the last frame.
	 */
	public static boolean anyDown() {
		if (keys != 0) {
			return true;
		}

		return false;
	}

	/**
	 * Reset all state to defaults.
	 */
	public static void reset() {
		heldBits = 0;
		lastKeys = 0;
		keys = 0;
		pressedBits = 0;
		releasedBits = 0;
	}

	/**
	 * Convert Java key code to bit flag.
	 * Negative codes are device keys (directions, fire, soft keys).
	 */
	private static int keyBit(int keyCode) {
		switch (keyCode) {
		// Several codes share a bit: keypad 2/4/6/8 match the direction codes -1/-4/-3/-2, and 5
		// matches -5, so either input tests the same.
		case -7:
			return 131072;
		case -6:
			return 65536;
		case -5:
			return 262144;
		case -4:
			return 8;
		case -3:
			return 4;
		case -2:
			return 2;
		case -1:
			return 1;
		case Canvas.KEY_POUND:
			return 32768;
		case Canvas.KEY_STAR:
			return 16384;
		case Canvas.KEY_NUM0:
			return 16;
		case Canvas.KEY_NUM1:
			return 32;
		case Canvas.KEY_NUM2:
			return 1;
		case Canvas.KEY_NUM3:
			return 128;
		case Canvas.KEY_NUM4:
			return 4;
		case Canvas.KEY_NUM5:
			return 262144;
		case Canvas.KEY_NUM6:
			return 8;
		case Canvas.KEY_NUM7:
			return 2048;
		case Canvas.KEY_NUM8:
			return 2;
		case Canvas.KEY_NUM9:
			return 8192;
		// Unmapped keys give 0 and leave all state unchanged.
		default:
			return 0;
		}
	}

}
