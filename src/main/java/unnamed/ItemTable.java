/*
 * Shop data for six items, indexed alike in itemNames, itemDescriptions and priceRanges, plus a
 * random price drawn from an item's range.
 */
package unnamed;

public final class ItemTable {
    public static final int[][] priceRanges = new int[][]{{40, 300}, {80, 800}, {260, 600}, {100, 400}, {200, 800}, {130, 400}};
    public static final String[] itemDescriptions = new String[]{"。上键使用，炸毁已抓到的物品。最高叠加数5。", "。自动使用，加速拉取物品。仅限下一关有效。", "。自动使用，增加15秒时间。仅限下一关有效。", "。自动使用，让石头价值变高。仅限下一关有效。", "。自动使用，让钻石价值变高。仅限下一关有效。", "。自动使用，让宝箱价值变高。仅限下一关有效。", "资金不足。"};
    public static final String[] itemNames = new String[]{"炸弹", "强力符", "沙漏", "魔法棒", "钻石卡", "金钥匙"};
    public static int itemCount = 6;

    /**
     * itemIndex must be 0 to 5; index 2 draws between 260 and 600.
     */
    public static final int randomPrice(int itemIndex) {
        return MathUtil.randomInt(priceRanges[itemIndex][0], priceRanges[itemIndex][1]);
    }
}
