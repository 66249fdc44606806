package unnamed;

/**
 * Level layouts and sprite part tables. Tables for levels are indexed 0 to 39; the item tables are
 * indexed by item type.
 */
public final class AnimationTables {
    // Four level patterns; the forty levels repeat them in turn.
    // Item types per depth band: band 0 fills slots 9-17, band 1 slots 18-44, band 2 slots 45-62.
    private static final byte[][] bandsA = {{7, 7, 3, 2}, {8, 8, 7, 4, 1, 6}, {9, 10}};
    private static final byte[][] bandsB = {{7, 0, 3}, {8, 8, 4, 4, 6, 7}, {9, 9, 3}};
    private static final byte[][] bandsC = {{5, 7, 7}, {8, 1, 2, 6, 4, 8}, {10, 9}};
    private static final byte[][] bandsD = {{7, 7, 0}, {8, 6, 3, 9, 4}, {10, 8, 7}};
    // Slots that hold TNT (type 11); {-1} for none.
    private static final int[] tntA = {-1};
    /**
     * Each slot lies in one of the bands above: 30 is in band 1, and 50 is in band 2.
     */
    private static final int[] tntB = {30, 50};
    /**
     * Slots 22 and 40 lie in band 1, and slot 56 lies in band 2.
     */
    private static final int[] tntD = {22, 40, 56};
    // Every type a pattern uses, TNT included.
    private static final byte[] typesA = {7, 3, 2, 8, 4, 1, 6, 9, 10};
    /**
     * typesB and typesD list 11 because tntB and tntD place TNT. typesA and typesC leave it out
     * because tntA is {-1}.
     */
    private static final byte[] typesB = {7, 0, 3, 8, 4, 6, 9, 11};
    private static final byte[] typesC = {5, 7, 8, 1, 2, 6, 4, 10, 9};
    private static final byte[] typesD = {7, 0, 8, 6, 3, 9, 4, 10, 11};

    /**
     * Level n uses pattern n % 4, so levels 0, 4, 8 and so on share bandsA. This table, tntSlots
     * and levelTypes must keep the same order.
     */
    public static final byte[][][] levelItemTypes = {
            bandsA, bandsB, bandsC, bandsD, bandsA, bandsB, bandsC, bandsD, bandsA, bandsB,
            bandsC, bandsD, bandsA, bandsB, bandsC, bandsD, bandsA, bandsB, bandsC, bandsD,
            bandsA, bandsB, bandsC, bandsD, bandsA, bandsB, bandsC, bandsD, bandsA, bandsB,
            bandsC, bandsD, bandsA, bandsB, bandsC, bandsD, bandsA, bandsB, bandsC, bandsD};
    /**
     * Pattern C pairs with tntA in this order, so levels 2, 6, 10 and so on hold no TNT.
     */
    public static final int[][] tntSlots = {
            tntA, tntB, tntA, tntD, tntA, tntB, tntA, tntD, tntA, tntB,
            tntA, tntD, tntA, tntB, tntA, tntD, tntA, tntB, tntA, tntD,
            tntA, tntB, tntA, tntD, tntA, tntB, tntA, tntD, tntA, tntB,
            tntA, tntD, tntA, tntB, tntA, tntD, tntA, tntB, tntA, tntD};
    public static final byte[][] levelTypes = {
            typesA, typesB, typesC, typesD, typesA, typesB, typesC, typesD, typesA, typesB,
            typesC, typesD, typesA, typesB, typesC, typesD, typesA, typesB, typesC, typesD,
            typesA, typesB, typesC, typesD, typesA, typesB, typesC, typesD, typesA, typesB,
            typesC, typesD, typesA, typesB, typesC, typesD, typesA, typesB, typesC, typesD};

    /**
     * Target score of each level; the hint screen reads one past the last level.
     */
    public static final int[] targetScores = {
            650, 1300, 1950, 2600, 3250, 3900, 4550, 5200, 5850, 6500,
            7150, 7800, 8450, 9100, 9750, 10400, 11050, 11700, 12350, 13000,
            13650, 14300, 14950, 15600, 16250, 16900, 17550, 18200, 18850, 19500,
            20150, 20800, 21450, 22100, 22750, 23400, 24050, 24700, 25350, 26000, 26650};

    // Parts: source x, y, width, height, offset x, y, then 1, 1 (-1, 1 mirrors).
    // The miner: sequences 0 and 1 slide one way and the other, 2 and 3 pull a catch.
    public static final int[][] minerSequences = {{0, 1}, {2, 3}, {0, 1}, {2, 3}};
    /**
     * Parts 2 and 3 reuse the source of parts 0 and 1 with x scale -1 and the offset moved from
     * -16 to 16, so one strip serves both facings.
     */
    public static final int[][] minerFrames = {
            {0, 0, 32, 32, -16, -32, 1, 1}, {32, 0, 32, 32, -16, -32, 1, 1},
            {0, 0, 32, 32, 16, -32, -1, 1}, {32, 0, 32, 32, 16, -32, -1, 1}};

    // The swinging hook: frame value plus 19 is the throw angle.
    public static final int[][] swingSequences = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}};
    /**
     * Seventeen parts spaced 10 pixels apart: part k starts at source x = 10k. Frames 0 to 16 give
     * throw angles 19 to 35.
     */
    public static final int[][] swingFrames = {
            {0, 0, 10, 16, -5, 0, 1, 1}, {10, 0, 10, 16, -5, 0, 1, 1}, {20, 0, 10, 16, -5, 0, 1, 1},
            {30, 0, 10, 16, -5, 0, 1, 1}, {40, 0, 10, 16, -5, 0, 1, 1}, {50, 0, 10, 16, -5, 0, 1, 1},
            {60, 0, 10, 16, -5, 0, 1, 1}, {70, 0, 10, 16, -5, 0, 1, 1}, {80, 0, 10, 16, -5, 0, 1, 1},
            {90, 0, 10, 16, -5, 0, 1, 1}, {100, 0, 10, 16, -5, 0, 1, 1}, {110, 0, 10, 16, -5, 0, 1, 1},
            {120, 0, 10, 16, -5, 0, 1, 1}, {130, 0, 10, 16, -5, 0, 1, 1}, {140, 0, 10, 16, -5, 0, 1, 1},
            {150, 0, 10, 16, -5, 0, 1, 1}, {160, 0, 10, 16, -5, 0, 1, 1}};

    // Per item type (see ImagePaths.mineralImages): its sequences, then its parts.
    public static final int[][][] itemSequences = {
            {{0, 1}, {2, 3}, {0, 1}}, {{0}}, {{0}}, {{0}}, {{0}}, {{0, 1}, {2, 3}, {0, 1}},
            {{0}, {0}}, {{0}}, {{0}}, {{0}}, {{0}}, {{0}, {1, 2}}};
    /**
     * One entry per item type, in the same order as itemSequences, whose numbers index these
     * parts. For type 11, parts 1 and 2 draw the same 40 by 40 source, the second one mirrored.
     */
    public static final int[][][] itemFrames = {
            {{0, 0, 16, 12, 0, 0, 1, 1}, {16, 0, 16, 12, 0, 0, 1, 1}, {0, 0, 16, 12, 16, 0, -1, 1}, {16, 0, 16, 12, 16, 0, -1, 1}},
            {{0, 0, 20, 12, 0, 0, 1, 1}},
            {{0, 0, 16, 16, 0, 0, 1, 1}},
            {{0, 0, 12, 12, 0, 0, 1, 1}},
            {{0, 0, 22, 16, 0, 0, 1, 1}},
            {{0, 0, 20, 12, 0, 0, 1, 1}, {20, 0, 20, 12, 0, 0, 1, 1}, {0, 0, 20, 12, 20, 0, -1, 1}, {20, 0, 20, 12, 20, 0, -1, 1}},
            {{0, 0, 16, 14, 0, 0, 1, 1}},
            {{0, 0, 10, 8, 0, 0, 1, 1}},
            {{0, 0, 16, 12, 0, 0, 1, 1}},
            {{0, 0, 24, 16, 0, 0, 1, 1}},
            {{0, 0, 10, 10, 0, 0, 1, 1}},
            {{0, 0, 20, 16, 0, 0, 1, 1}, {20, 0, 40, 40, -10, -12, 1, 1}, {20, 0, 40, 40, 30, -12, -1, 1}}};

    /**
     * The hook picture's x offset for each throw angle, angle - 19 (0 to 16).
     */
    public static final int[] hookOffsets = {4, 4, 3, 3, 2, 2, 1, 1, 0, 0, -1, -2, -2, -3, -3, -4, -4};
}
