/*
 * Holds the one-paragraph game introduction as a single-element string array.
 */
package unnamed;

//游戏介绍
public final class IntroText {
    public static final String[] introText = {
            "在世界的各地都留存着人类古老文明所遗留的宝藏。这些价值无穷的宝藏默默的在底下静置了数千年，现在是时候让它们再一次重新进入我们的视野了。所以我们组织了大量的精英探险家去各个文明遗址和神秘地区去发掘宝藏。现在你也有机会加入这个探险的行列，还在等什么，打起背包出发吧，无穷的宝藏和各种的神秘奇迹在等着你的到来！"
    };  //游戏简介内容

}
