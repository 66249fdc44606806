/*
 * Holds eight fixed integer pairs as one shared static table.
 */
package unnamed;

public final class PointTable
{

	public static final int[][] POINTS =
	{
 {210,160},{188,146},{204,134},
		{196,116},
		{84,110},
		{18,118},
		{26,142},
		{112,224}
	};
}
