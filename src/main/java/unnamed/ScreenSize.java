/*
 * Shared screen dimensions, 240 by 320 until reassigned.
 */
package unnamed;

public final class ScreenSize {
    public static int width = 240;
    public static int height = 320;
}
