/*
 * Runs the game's front-end menus as one scene whose behaviour is chosen by the static byte state:
 * loading, a sound prompt, the title menu, level select, leaderboard, help and about text,
 * options, a four-entry secondary menu, several confirmation pictures, and a gmg list with its
 * detail page. enter puts the scene into loading state 11, and tick then drives updateLoading
 * until it hands the scene's stateCode to switchState. After that, update reads keys through
 * updateState and paint draws through drawState, and both switch on the same state value.
 * switchState loads each state's images and wrapped text, but first it clears the cursor, scroll
 * offset and text lines that all states share. Every image and cursor is static, so it lasts
 * across instances until a release method nulls it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends Scene {
    /**
     * The current sub-screen code, read by paint, update and tick. It is 11 while loading and -1
     * after releaseResources, when nothing is drawn or updated. Otherwise it holds the value last
     * committed at the end of switchState.
     */
    public static byte state = 0;
    public static int textWidth = 0; // 文本区域宽度
    public static int listHeight = 0; // 列表高度
    public static int listTop = 0; // 列表顶部Y坐标
    public static Image selectorFrame = null; // 选中高亮框
    public static Image itemBackground = null; // 默认项目背景
    public static Image selectorStrip = null; // 选中状态文本条
    public static Image itemStrip = null; // 默认状态文本条
    public static Image titleImage = null; // 标题画面背景
    public static Image scrollImage = null; // 滚动条
    /**
     * The bottom y of the lowest of the six stacked scroll tiles on the title menu. loadMenuImages
     * sets it, and each state-2 paint moves it down one pixel, wrapping it over a span of three
     * tile heights.
     */
    public static int scrollY = ScreenSize.height; // 当前滚动Y坐标
    public static Image[] menuImages = null; // 选关界面图片集
    public static Image[] optionImages = null; // 选项
    public static Image altItemStrip = null; // 次菜单文本条
    public static Image altSelectorStrip = null; // 次菜单选中文本条
    public static Image contentImage = null; // 确认框底图
    public static Image buttonImage = null; // 确认框图片
    public static Image arrowImage = null; // 滚动箭头
    public static Image helpImage = null; // 帮助
    public static Image aboutImage = null; // 关于
    public static Image titleBanner = null; // 标题横幅
    public static Image[] backgroundFrames = null; // 动态背景帧集，0为主背景
    /**
     * The horizontal offsets of backgroundFrames[2] and backgroundFrames[1] in
     * drawScrollingBackground. Each drops by 2 on every animated frame and wraps back to 0.
     */
    public static int scrollOffsetFront = 0;
    public static int scrollOffsetBack = 0;
    public static Image backgroundImage = null; // 排行榜背景
    public static Image captionImage = null; // 排行榜标题
    public static Image textStrip = null; // 排行榜标签文字
    public static Image labelLargeImage = null; // 排行榜展开标签
    public static Image labelSmallImage = null; // 排行榜收起标签
    public static Image characterImage = null; // 排行榜表头
    public static Image[][] gridImages = null; // gmg列表图片
    public static Image cgImage = null; // cg
    public static Image gmgTitleImage = null; // gmg标题
    public static Image gmgSelectImage = null; // gmg选择框
    public static Image gmgBackImage = null; // gmg背景
    /**
     * Shared by all states with a different meaning in each: the main or secondary menu row, the
     * level slot, the leaderboard tab, the first visible text line, or the sound switch side.
     * resetTextState zeroes it on every state change.
     */
    private static int cursorIndex = 0;
    /**
     * The first main or secondary menu row shown in the four-row window. The cursor row is drawn
     * at cursorIndex minus this value.
     */
    private static int scrollOffset = 0;
    /**
     * How many text lines fit in listHeight. It is computed once during loading and caps
     * visibleLines.
     */
    private static int visibleRows = 0;
    /**
     * The lines shown at once on the current text page. It is set by switchState for states 7, 9,
     * 14 and 20.
     */
    private static int visibleLines = 0;
    /**
     * The wrapped lines for the help, about, gmg detail or upload hint page. It is null in every
     * other state.
     */
    private static Vector textLines = null;
    /**
     * The selected gmg entry. It indexes gridImages and gridCodes, so it must stay below
     * gridCodes.length.
     */
    private static int gridColumn = 0;
    /**
     * The first gmg entry shown in the three-row list.
     */
    private static int gridRowOffset = 0;
    /**
     * The time state 17 was entered. checkAutoAdvance compares it against autoSaveDelay.
     */
    private static long saveStartTime = 0L;
    private static long autoSaveDelay = 3000L;
    /**
     * The state the main menu was confirmed from. State 19 reads it to decide whether cancel
     * returns to the menu (value 2) or stops the game. State 21 overwrites it with 21 before
     * returning to 19.
     */
    public static int sourceState = -1;
    private static Image uploadHintImage = null;
    private static int blinkPhase = 0; // 箭头闪烁同步相位
    private static int blinkOffset = 0; // 箭头闪烁偏移量
    private static long frameCounter = 0L; // 帧计数器
    /**
     * Indexed through rowIndexMap rather than directly. Its length of 9 also sets how many equal
     * bands the itemStrip and selectorStrip images are cut into.
     */
    public static final byte[] menuCodes = new byte[] { 3, 4, 5, 19, 6, 8, 7, 9, 10 }; // 主菜单跳转场景代码映射
    /**
     * Positions 2, 3 and 4 never appear, so the main menu cannot reach codes 5, 19 or 6. For
     * example, row 2 maps to index 5, which gives state 8, the options screen.
     */
    public static final int[] rowIndexMap = new int[] { 0, 1, 5, 6, 7, 8 }; // 行索引映射表
    /**
     * Row i of the secondary menu (state 12) switches to this code. 13 resumes play, 14 shows help
     * text, 16 asks to return to the main menu and 15 asks to quit.
     */
    public static final byte[] secondaryMenuCodes = new byte[] { 13, 14, 16, 15 }; // 次级菜单跳转场景代码映射
    /**
     * Holds a single entry, so the gmg list has one item and confirming it always opens state 20.
     */
    public static final byte[] gridCodes = new byte[] { 20 }; // gmg菜单跳转场景代码映射
    
    public MenuScreen(GameCanvas canvas, byte initialState) {
        super(canvas, initialState);
    }
    
    /**
     * Installs a new SplashScreen and enters loading state 11. tick then runs updateLoading, and
     * paint shows the splash with the current phase until loading finishes.
     */
    public final void enter() {
        this.game.loadingScreen = new SplashScreen();
        state = 11;
    }
    
    /**
     * Stops the menu music when the scene is left. The null check allows a canvas that has no
     * sound manager.
     */
    public final void exit() {
        if (GameCanvas.soundManager != null) {
            GameCanvas.soundManager.stopPlaying();
        }

    }
    
    public final void pause() {
        if (GameCanvas.soundManager != null) {
            GameCanvas.soundManager.resume();
        }

    }
    
    /**
     * Nulls the level-select images. switchState(4) allocates and loads them again the next time
     * the screen opens.
     */
    private static void releaseMenuImages() {
        if (menuImages != null) { // 释放选关界面图片集
            for(int index = 0; index < menuImages.length; ++index) {
                menuImages[index] = null;
            }

            menuImages = null;
        }
    }
    
    private static void releaseOptionImages() {
        if (optionImages != null) { // 释放选项图片
            for(int index = 0; index < optionImages.length; ++index) {
                optionImages[index] = null;
            }

            optionImages = null;
        }
    }
    
    private static void releaseTitleImages() {
        backgroundImage = null;
        captionImage = null;
        textStrip = null;
        labelLargeImage = null;
        labelSmallImage = null;
    }
    
    /**
     * Returns the menu to its unloaded condition. The grid position, frame counter, cursor and
     * sourceState are reset, and state becomes -1 so paint, update and tick skip all work. Most
     * image fields are then nulled before garbage collection is requested.
     */
    public final void releaseResources() {
        gridColumn = 0;
        gridRowOffset = 0;
        frameCounter = 0L;
        resetTextState();
        sourceState = -1;
        state = -1;
        uploadHintImage = null;
        titleImage = null;
        scrollImage = null;
        selectorFrame = null;
        itemBackground = null;
        selectorStrip = null;
        itemStrip = null;
        releaseMenuImages();
        releaseOptionImages();
        releaseCommonImages();
        releaseTitleImages();
        arrowImage = null;
        aboutImage = null;
        titleBanner = null;
        SystemUtil.collectGarbage();
    }
    
    /**
     * Called at the start of every switchState. Each new state therefore starts with cursorIndex
     * and scrollOffset at 0, no wrapped text, no confirm picture and a reset KeyState. Because
     * buttonImage is cleared here, each confirmation state loads its own picture on entry.
     */
    private static void resetTextState() {
        try {
            if (buttonImage != null) {
                buttonImage = null;
            }

            cursorIndex = 0;
            scrollOffset = 0;
            if (textLines != null) {
                textLines.removeAllElements();
                textLines = null;
            }

            KeyState.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Drops the images shared by several menu screens, including the animated background frames.
     * It is also called when state 13 is entered, so those images are freed when play resumes.
     */
    public static void releaseCommonImages() {
        altItemStrip = null;
        altSelectorStrip = null;
        itemBackground = null;
        selectorFrame = null;
        if (buttonImage != null) {
            buttonImage = null;
        }

        if (contentImage != null) {
            contentImage = null;
        }

        if (helpImage != null) {
            helpImage = null;
        }

        releaseBackgroundFrames();
    }
    
    /**
     * While loading, paint draws the splash screen with this.phase as its progress. Otherwise
     * drawState handles every state except -1. Any exception is printed and the frame ends.
     */
    public final void paint(Graphics graphics) {
        try {
            if (state == 11) { // 如果处于加载状态
                this.game.loadingScreen.paint(graphics, this.phase); // 绘制加载画面
                return;
            }

            if (state != -1) { // 如果不是退出状态
                drawState(graphics); // 绘制当前状态
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Draws one frame in layers: a full-screen fill (skipped for 12, 15 and 16), then the
     * scrolling background or the lace border, then the confirm overlay for 10, 15, 16, 17 and 18,
     * then the state's own content and soft keys.
     */
    public static void drawState(Graphics graphics) {
        if (state != 12 && state != 16 && state != 15) { // 次级菜单和返回确认状态不填充背景
            GraphicsUtil.fillRect(graphics, 0, 0, 0, ScreenSize.width, ScreenSize.height); // 填充背景
        }

        try { // 绘制背景动画
            // The states listed share the animated background. State 2 gets neither layer here
            // because it draws its title picture first and the lace after its list. Every other
            // state gets only the lace.
            if (state == 1 || state == 7 || state == 9 || state == 10 || state == 14 || state == 17 || state == 18 || state == 8 || state == 19 || state == 20 || state == 21) {
                drawScrollingBackground(graphics, true); // 绘制滚动背景
            } else if (state != 2) {
                GameCanvas.drawLace(graphics, true, true); // 绘制花边
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (state == 10 || state == 15 || state == 17 || state == 18 || state == 16) {
            drawTitleOverlay(graphics); // 绘制确认框
        }

        switch(state) {
        case 0:
            // The shift binds more loosely than the minus, so the y is (height - fontHeight) / 2,
            // which centres one line. There is no break after this case, so state 0 falls into
            // case 16 and draws its soft keys too.
            TextUtil.drawOutlinedText(graphics, "是否开启声音?", GameCanvas.fontHolder, ScreenSize.width >> 1, ScreenSize.height - GameCanvas.fontHeight >> 1, 3, 16777215, 0); // 绘制提示文本
        case 16:
            GameCanvas.drawSoftKeys(graphics, 0, 3); // 绘制软键
            break;
        case 1:
            TextUtil.drawOutlinedText(graphics, "按任意键继续", GameCanvas.fontHolder, ScreenSize.width >> 1, ScreenSize.height - GameCanvas.fontHeight, 33, 16777215, 0); // 绘制提示文本
            break;
        case 2: {
            GraphicsUtil.drawImageAnchored(graphics, titleImage, 0, 0, titleImage.getWidth(), titleImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
            // scrollY climbs one pixel per frame until it reaches six tile heights below the title
            // top. It then jumps back to three tile heights below. For example, with a top of 40
            // and tiles 20 tall, it runs from 100 to 159 and then back to 100, a shift of exactly
            // three tiles.
            if (scrollY < 6 * scrollImage.getHeight() + (ScreenSize.height - titleImage.getHeight() >> 1) - 1) {
                ++scrollY;
            } else {
                scrollY = (ScreenSize.height - titleImage.getHeight() >> 1) + 3 * scrollImage.getHeight();
            }

            // The six tiles are stacked upward from scrollY, one tile height apart, so the
            // wrap-around jump is not visible.
            for(int row = 0; row < 6; ++row) {
                GraphicsUtil.drawImageAnchored(graphics, scrollImage, 0, 0, scrollImage.getWidth(), scrollImage.getHeight(), ScreenSize.width >> 1, scrollY - row * scrollImage.getHeight(), 33);
            }

            GraphicsUtil.drawImageAnchored(graphics, titleBanner, 0, 0, titleBanner.getWidth(), titleBanner.getHeight(), ScreenSize.width >> 1, (ScreenSize.height >> 1) - 3 * GameCanvas.fontHeight, 3);
            // Each text strip holds one band per menuCodes entry. A strip 180 px tall therefore
            // gives 9 bands of 20 px each.
            int rowHeight = itemBackground.getHeight();
            int stripHeight = itemStrip.getHeight() / menuCodes.length;
            int frameHeight = selectorFrame.getHeight();
            int selectedStripHeight = selectorStrip.getHeight() / menuCodes.length;
            // The list starts one font height below the screen centre.
            int listY = (ScreenSize.height >> 1) + GameCanvas.fontHeight;

            // Only the three visible rows that do not hold the cursor are drawn here. The cursor
            // row is drawn afterwards with the larger selector frame.
            for(int row = 0; row < 4; ++row) {
                if (cursorIndex != scrollOffset + row) {
                    GraphicsUtil.drawImageAnchored(graphics, itemBackground, 0, 0, itemBackground.getWidth(), itemBackground.getHeight(), ScreenSize.width >> 1, listY + row * rowHeight, 17);
                    GraphicsUtil.drawImageAnchored(graphics, itemStrip, 0, rowIndexMap[scrollOffset + row] * stripHeight, itemStrip.getWidth(), stripHeight, ScreenSize.width >> 1, listY + row * rowHeight + (rowHeight - stripHeight) / 2, 17);
                }
            }

            // The frame is centred on the cursor row. With rows 24 px tall and a 30 px frame, it
            // starts 3 px above the row's top.
            GraphicsUtil.drawImageAnchored(graphics, selectorFrame, 0, 0, selectorFrame.getWidth(), selectorFrame.getHeight(), ScreenSize.width >> 1, listY + (cursorIndex - scrollOffset) * rowHeight - (frameHeight - rowHeight >> 1), 17);
            // The selected band is taken from rowIndexMap[cursorIndex] and centred inside the
            // frame by half the height difference.
            GraphicsUtil.drawImageAnchored(graphics, selectorStrip, 0, rowIndexMap[cursorIndex] * selectedStripHeight, selectorStrip.getWidth(), selectedStripHeight, ScreenSize.width >> 1, listY + (cursorIndex - scrollOffset) * rowHeight - (frameHeight - rowHeight >> 1) + (frameHeight - selectedStripHeight) / 2, 17);
            drawArrows(graphics, (byte)2); // 绘制箭头
            GameCanvas.drawLace(graphics, true, true); // 绘制花边
            GameCanvas.drawSoftKeys(graphics, 0, -1); // 绘制软键
            return;
        }
        case 4:
            // The images are null until switchState(4) loads them, so a frame painted before then
            // draws nothing.
            if (menuImages == null) {
                return;
            }

            GraphicsUtil.drawImageAnchored(graphics, menuImages[0], 0, 0, menuImages[0].getWidth(), menuImages[0].getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);

            // The number of slots is level / 5 rounded up. For example, level 12 gives (12 + 4) /
            // 5 = 3 slots, and each slot's position comes from PointTable.POINTS.
            for(int slot = 0; slot < (GameCanvas.level + 4) / 5; ++slot) {
                // menuImages[1] holds two side-by-side cells. The second half marks the slot under
                // the cursor, and the first half marks the others.
                if (cursorIndex == slot) {
                    GraphicsUtil.drawImageAnchored(graphics, menuImages[1], menuImages[1].getWidth() >> 1, 0, menuImages[1].getWidth() >> 1, menuImages[1].getHeight(), PointTable.POINTS[slot][0], (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[slot][1], 20);
                } else {
                    GraphicsUtil.drawImageAnchored(graphics, menuImages[1], 0, 0, menuImages[1].getWidth() >> 1, menuImages[1].getHeight(), PointTable.POINTS[slot][0], (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[slot][1], 20);
                }
            }

            // menuImages[2] is split into one band per entry of PointTable.POINTS, and the
            // band for the cursor is shown.
            GraphicsUtil.drawImageAnchored(graphics, menuImages[2], 0, cursorIndex * (menuImages[2].getHeight() / PointTable.POINTS.length), menuImages[2].getWidth(), menuImages[2].getHeight() / PointTable.POINTS.length, ScreenSize.width >> 1, (ScreenSize.height + menuImages[0].getHeight()) / 2 - menuImages[0].getHeight() / 6, 3);
            // For slots 4 to 6, the horizontal connector starts one cell width past the slot's x.
            // For slots 0 to 3, it starts at the slot's x. Either way it runs to the screen's
            // centre at the slot's mid-height.
            if (cursorIndex > 3 && cursorIndex < 7) {
                GraphicsUtil.drawLine(graphics, 3945640, PointTable.POINTS[cursorIndex][0] + (menuImages[1].getWidth() >> 1), (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1] + menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1] + menuImages[1].getHeight() / 2);
            } else if (cursorIndex <= 3 && cursorIndex >= 0) {
                GraphicsUtil.drawLine(graphics, 3945640, PointTable.POINTS[cursorIndex][0], (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1] + menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1] + menuImages[1].getHeight() / 2);
            }

            // Slot 7 has no horizontal connector. A single vertical line runs from the slot's top
            // to the description band. Other slots get a vertical line from their mid-height
            // downward at the centre.
            if (cursorIndex == 7) {
                GraphicsUtil.drawLine(graphics, 3945640, ScreenSize.width >> 1, (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1], ScreenSize.width >> 1, (ScreenSize.height + menuImages[0].getHeight()) / 2 - menuImages[0].getHeight() / 6 + menuImages[1].getHeight() / 2);
            } else {
                GraphicsUtil.drawLine(graphics, 3945640, ScreenSize.width >> 1, (ScreenSize.height - menuImages[0].getHeight()) / 2 + PointTable.POINTS[cursorIndex][1] + menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - menuImages[0].getHeight()) / 2 + (ScreenSize.height + menuImages[0].getHeight()) / 2 - menuImages[0].getHeight() / 6 - menuImages[2].getHeight() / 2 + menuImages[1].getHeight() / 2);
            }

            GameCanvas.drawSoftKeys(graphics, 0, 4);
            return;
        case 5: {
            // The leaderboard panel is centred on screen. The shift binds more loosely than the
            // minus, so this is (width - imageWidth) / 2.
            int left = ScreenSize.width - backgroundImage.getWidth() >> 1;
            int top = ScreenSize.height - backgroundImage.getHeight() >> 1;
            GraphicsUtil.drawImageAnchored(graphics, backgroundImage, 0, 0, backgroundImage.getWidth(), backgroundImage.getHeight(), left, top, 20);
            GraphicsUtil.drawImageAnchored(graphics, captionImage, 0, 0, captionImage.getWidth(), captionImage.getHeight(), left + 30, top + 26, 20);
            // Tab 0 shows only the panel and the tab column. The score table appears only for tabs
            // 1 to 4.
            if (cursorIndex != 0) {
                GraphicsUtil.drawImageAnchored(graphics, characterImage, 0, 0, 32, 16, left + 48, top + 52, 20);
                GraphicsUtil.drawImageAnchored(graphics, characterImage, 32, 0, 32, 16, left + 104, top + 52, 20);
                // Tab 1 uses a 48 px wide header cell at x 64. The other tabs use a 32 px cell at
                // x 112, drawn 8 px further right.
                if (cursorIndex == 1) {
                    GraphicsUtil.drawImageAnchored(graphics, characterImage, 64, 0, 48, 16, left + 160, top + 52, 20);
                } else {
                    GraphicsUtil.drawImageAnchored(graphics, characterImage, 112, 0, 32, 16, left + 168, top + 52, 20);
                }

                // Five fixed sample rows. Their values run from 10 down to 6 on tab 1 and from
                // 2000 down to 1200, which is (10 - rank) * 200, on the other tabs.
                String[] names = new String[]{"Jack", "Rose", "Lee", "Slant", "Vivian"};
                // The x,y shift for each of the five passes: (-1,0), (0,-1), (1,0), (0,1) and
                // finally (0,0) for the centred text.
                int[] shadowOffsets = new int[]{-1, 0, 0, -1, 1, 0, 0, 1, 0, 0};
                graphics.setColor(16777215);
                GameCanvas.fontHolder.applyFont(graphics);

                // 前四遍按偏移绘制白色描边，最后一遍绘制黑色正文
                for(int pass = 0; pass < 5; ++pass) {
                    if (pass == 4) {
                        graphics.setColor(0);
                    }

                    for(int rank = 0; rank < 5; ++rank) {
                        // Graphics.drawString anchor 20 is TOP|LEFT. The rank, name and value
                        // columns sit at 57, 98 and 164 px into the panel, and each row is one
                        // font height apart.
                        graphics.drawString("" + (rank + 1), left + 57 + shadowOffsets[pass << 1], top + 70 + rank * GameCanvas.fontHeight + shadowOffsets[(pass << 1) + 1], 20);
                        graphics.drawString(names[rank], left + 98 + shadowOffsets[pass << 1], top + 70 + rank * GameCanvas.fontHeight + shadowOffsets[(pass << 1) + 1], 20);
                        if (cursorIndex == 1) {
                            graphics.drawString("" + (10 - rank), left + 164 + shadowOffsets[pass << 1], top + 70 + rank * GameCanvas.fontHeight + shadowOffsets[(pass << 1) + 1], 20);
                        } else {
                            graphics.drawString("" + (10 - rank) * 200, left + 164 + shadowOffsets[pass << 1], top + 70 + rank * GameCanvas.fontHeight + shadowOffsets[(pass << 1) + 1], 20);
                        }
                    }
                }
            }

            // The tab column starts 10 px right of and 49 px below the panel's corner.
            left += 10;
            top += 49;

            // The selected tab takes 80 px and every other tab takes 23 px, so the tabs below the
            // cursor move down. With the cursor on tab 2, the tops are at 0, 23, 46, 126 and 149.
            for(int tab = 0; tab < 5; ++tab) {
                if (cursorIndex == tab) {
                    GraphicsUtil.drawImageAnchored(graphics, labelLargeImage, 0, 0, labelLargeImage.getWidth(), labelLargeImage.getHeight(), left, top, 20);
                    // textStrip is cut into 19 px columns, one per tab. The selected tab draws a
                    // 19×38 cell and then a second 19×38 cell below it, taken from column 95 for
                    // tab 0 or column 114 for the other tabs.
                    GraphicsUtil.drawImageAnchored(graphics, textStrip, 19 * tab, 0, 19, 38, left + 1, top + 1, 20);
                    if (tab == 0) {
                        GraphicsUtil.drawImageAnchored(graphics, textStrip, 95, 0, 19, 38, left + 1, top + 39, 20);
                    } else {
                        GraphicsUtil.drawImageAnchored(graphics, textStrip, 114, 0, 19, 38, left + 1, top + 39, 20);
                    }

                    top += 80;
                } else {
                    GraphicsUtil.drawImageAnchored(graphics, labelSmallImage, 0, 0, labelSmallImage.getWidth(), labelSmallImage.getHeight(), left, top, 20);
                    // Unselected tabs draw a 19×19 cell. Tabs 1 and 4 take it from the strip's
                    // second row, at y 19, and tabs 0, 2 and 3 take it from the first row.
                    if (tab != 0 && tab != 2 && tab != 3) {
                        GraphicsUtil.drawImageAnchored(graphics, textStrip, 19 * tab, 19, 19, 19, left + 2, top + 2, 20);
                    } else {
                        GraphicsUtil.drawImageAnchored(graphics, textStrip, 19 * tab, 0, 19, 19, left + 2, top + 2, 20);
                    }

                    top += 23;
                }
            }

            GameCanvas.drawSoftKeys(graphics, 8, 4);
            return;
        }
        case 7:
        case 9:
        case 14:
            // textLines is set only by switchState, so a frame painted before that draws nothing.
            if (textLines == null) {
                return;
            }

            if (state == 9) {
                drawCenteredImage(graphics, aboutImage);
            } else {
                drawCenteredImage(graphics, helpImage);
            }

            // Draws visibleLines lines, starting at line cursorIndex, as a block centred
            // vertically. With a height of 320 and 12 lines at 16 px, the first line sits at y 64.
            for(int line = 0; line < visibleLines; ++line) {
                TextUtil.drawText(graphics, (String)textLines.elementAt(cursorIndex + line), GameCanvas.fontHolder, ScreenSize.width >> 1, (ScreenSize.height - visibleLines * GameCanvas.fontHolder.lineAdvance()) / 2 + line * GameCanvas.fontHolder.lineAdvance(), 17, 0);
            }

            drawScrollArrows(graphics); // 绘制滚动箭头
            GameCanvas.drawSoftKeys(graphics, -1, 4); // 绘制软键
            return;
        case 8:
            drawCenteredImage(graphics, optionImages[0]); // 绘制选项场景居中图片
            drawArrows(graphics, (byte)8); // 绘制箭头
            // cursorIndex is recomputed from soundManager.enabled on every frame. When sound is
            // on, the value 1 selects the second half of optionImages[2].
            cursorIndex = GameCanvas.soundManager.enabled ? 1 : 0; // 设置游标索引
            // The options title sits a quarter of viewSize above the centre, and the switch sits
            // at the centre inside the selector frame.
            GraphicsUtil.drawImageAnchored(graphics, optionImages[1], 0, 0, optionImages[1].getWidth(), optionImages[1].getHeight(), ScreenSize.width >> 1, (ScreenSize.height >> 1) - (GameCanvas.viewSize >> 2), 3); // 绘制标题
            GraphicsUtil.drawImageAnchored(graphics, selectorFrame, 0, 0, selectorFrame.getWidth(), selectorFrame.getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3); // 绘制选中框
            GraphicsUtil.drawImageAnchored(graphics, optionImages[2], cursorIndex * (optionImages[2].getWidth() >> 1), 0, optionImages[2].getWidth() >> 1, optionImages[2].getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3); // 绘制开关状态
            GameCanvas.drawSoftKeys(graphics, 0, -1); // 绘制软键
            return;
        case 10:
        case 15:
            GameCanvas.drawSoftKeys(graphics, 0, 3); // 绘制软键
            return;
        case 12: {
            int rowHeight = itemBackground.getHeight();
            // The secondary menu strips hold four bands each, one per secondaryMenuCodes entry.
            int stripHeight = altItemStrip.getHeight() / 4;
            int frameHeight = selectorFrame.getHeight();
            int selectedStripHeight = altSelectorStrip.getHeight() / 4;
            // This is (height - altSelectorStrip height) / 2, because the shift is evaluated after
            // the subtraction.
            int listY = ScreenSize.height - altSelectorStrip.getHeight() >> 1;

            // The first pass draws the unselected rows. The second pass draws the frame and the
            // highlighted band for the cursor row, so the frame lies on top.
            for(int row = 0; row < 4; ++row) {
                if (cursorIndex != scrollOffset + row) {
                    GraphicsUtil.drawImageAnchored(graphics, itemBackground, 0, 0, itemBackground.getWidth(), itemBackground.getHeight(), ScreenSize.width >> 1, listY + row * rowHeight, 17);
                    GraphicsUtil.drawImageAnchored(graphics, altItemStrip, 0, (scrollOffset + row) * stripHeight, altItemStrip.getWidth(), stripHeight, ScreenSize.width >> 1, listY + row * rowHeight + (rowHeight - stripHeight) / 2, 17);
                }
            }

            for(int row = 0; row < 4; ++row) {
                if (cursorIndex == scrollOffset + row) {
                    GraphicsUtil.drawImageAnchored(graphics, selectorFrame, 0, 0, selectorFrame.getWidth(), selectorFrame.getHeight(), ScreenSize.width >> 1, listY + row * rowHeight - (frameHeight - rowHeight >> 1), 17);
                    GraphicsUtil.drawImageAnchored(graphics, altSelectorStrip, 0, (scrollOffset + row) * selectedStripHeight, altSelectorStrip.getWidth(), selectedStripHeight, ScreenSize.width >> 1, listY + row * rowHeight - (frameHeight - rowHeight >> 1) + (frameHeight - selectedStripHeight) / 2, 17);
                }
            }

            return;
        }
        case 17:
            return;
        case 18:
            GameCanvas.drawSoftKeys(graphics, 0, 5); // 绘制软键
            return;
        case 19:
        case 20:
            // Nothing is drawn until switchState(19) has loaded these images.
            if (gmgBackImage != null && gmgSelectImage != null) {
                // The backdrop is centred horizontally and pushed down by half the title height.
                GraphicsUtil.drawImageAnchored(graphics, gmgBackImage, 0, 0, gmgBackImage.getWidth(), gmgBackImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height + gmgTitleImage.getHeight() >> 1, 3);
                GraphicsUtil.drawImageAnchored(graphics, gmgTitleImage, 0, 0, gmgTitleImage.getWidth(), gmgTitleImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height - GameCanvas.viewSize >> 1, 17);
                // gmgSelectImage stacks two row states, each half its height. The three-row block
                // is centred vertically, then shifted down by half the title height. For example,
                // with rows 20 px tall, a height of 320 and a 40 px title, selectTop is (320 - 60)
                // / 2 + 20 = 150.
                int selectTop = (ScreenSize.height - (gmgSelectImage.getHeight() >> 1) * 3 >> 1) + (gmgTitleImage.getHeight() >> 1);
                int iconX = ScreenSize.width - gmgSelectImage.getWidth() >> 1;
                int contentTop = selectTop + 8;
                // The detail page shows the selected entry's third image, then the wrapped text
                // below it, one font height lower.
                if (state == 20) {
                    GraphicsUtil.drawImageAnchored(graphics, gridImages[gridColumn][2], 0, 0, gridImages[gridColumn][2].getWidth(), gridImages[gridColumn][2].getHeight(), ScreenSize.width >> 1, contentTop, 17);

                    for(int line = 0; line < visibleLines; ++line) {
                        // Once the cursor scrolls past the text into the cg picture, lines beyond
                        // the end are skipped instead of read.
                        if (cursorIndex + line < textLines.size()) {
                            TextUtil.drawText(graphics, (String)textLines.elementAt(cursorIndex + line), GameCanvas.fontHolder, ScreenSize.width >> 1, contentTop + gridImages[gridColumn][2].getHeight() + GameCanvas.fontHeight + line * GameCanvas.fontHolder.lineAdvance(), 17, 0);
                        }
                    }

                    drawArrows(graphics, (byte)20); // 绘制箭头
                    if (cursorIndex > textLines.size() - visibleLines) {
                        // 文本滚动到末尾后接着显示cg图片
                        int overflow = textLines.size() - visibleLines;
                        overflow = cursorIndex - overflow;
                        if (overflow > visibleLines) {
                            GraphicsUtil.drawImageAnchored(graphics, cgImage, 0, (overflow - visibleLines) * GameCanvas.fontHolder.lineAdvance(), cgImage.getWidth(), GameCanvas.fontHolder.lineAdvance() * visibleLines, ScreenSize.width >> 1, contentTop + gridImages[gridColumn][2].getHeight() + GameCanvas.fontHeight, 17);
                        } else {
                            // Shows the top overflow lines' worth of cg just below the last text
                            // line. With cursor 13 and 16 px lines, 32 px of cg go at 144 - (9 -
                            // 7) * 16 = 112 px below the text top.
                            GraphicsUtil.drawImageAnchored(graphics, cgImage, 0, 0, cgImage.getWidth(), GameCanvas.fontHolder.lineAdvance() * overflow, ScreenSize.width >> 1, contentTop + gridImages[gridColumn][2].getHeight() + GameCanvas.fontHeight + visibleLines * GameCanvas.fontHolder.lineAdvance() - (visibleLines - (textLines.size() - cursorIndex)) * GameCanvas.fontHolder.lineAdvance(), 17);
                        }
                    }

                    GameCanvas.drawSoftKeys(graphics, 9, 3); // 绘制软键
                } else {
                    // The list row holding gridColumn uses the lower half of gmgSelectImage, and
                    // the other rows use the upper half.
                    for(int row = 0; row < 3; ++row) {
                        if (gridColumn == gridRowOffset + row) {
                            GraphicsUtil.drawImageAnchored(graphics, gmgSelectImage, 0, gmgSelectImage.getHeight() >> 1, gmgSelectImage.getWidth(), gmgSelectImage.getHeight() >> 1, ScreenSize.width >> 1, selectTop + row * (gmgSelectImage.getHeight() >> 1), 17);
                        } else {
                            GraphicsUtil.drawImageAnchored(graphics, gmgSelectImage, 0, 0, gmgSelectImage.getWidth(), gmgSelectImage.getHeight() >> 1, ScreenSize.width >> 1, selectTop + row * (gmgSelectImage.getHeight() >> 1), 17);
                        }
                    }

                    // A single pass that draws the entry's banner (image 1) at the content top and
                    // its icon (image 0) beside the second row, at iconX.
                    for(int icon = 0; icon < 1; ++icon) {
                        GraphicsUtil.drawImageAnchored(graphics, gridImages[gridRowOffset + 0][1], 0, 0, gridImages[gridRowOffset + 0][1].getWidth(), gridImages[0][1].getHeight(), ScreenSize.width >> 1, contentTop + 0 * (gmgSelectImage.getHeight() >> 1), 17);
                        GraphicsUtil.drawImageAnchored(graphics, gridImages[gridRowOffset + 0][0], 0, 0, gridImages[gridRowOffset + 0][0].getWidth(), gridImages[0][0].getHeight(), iconX, selectTop + 1 * (gmgSelectImage.getHeight() >> 1), 36);
                    }

                    // The soft keys depend on where the list was reached from. Value 2 means the
                    // main menu.
                    if (sourceState == 2) {
                        GameCanvas.drawSoftKeys(graphics, 0, 4);
                    } else {
                        GameCanvas.drawSoftKeys(graphics, 0, 5);
                    }
                    return;
                }
            }
            return;
        case 21:
            GraphicsUtil.drawImageAnchored(graphics, uploadHintImage, 0, 0, uploadHintImage.getWidth(), uploadHintImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
            if (textLines != null) {
                for(int line = 0; line < textLines.size(); ++line) {
                    TextUtil.drawText(graphics, (String)textLines.elementAt(line), GameCanvas.fontHolder, ScreenSize.width >> 1, (ScreenSize.height - textLines.size() * GameCanvas.fontHolder.lineAdvance()) / 2 + line * GameCanvas.fontHolder.lineAdvance(), 17, 0);
                }
            }

            GameCanvas.drawSoftKeys(graphics, 0, 1);
        }
    }
    
    public final void update() {
        try {
            // Exceptions from key handling are printed, and the frame continues.
            updateState();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public static void updateState() {
        switch(state) {
        case 0:
            // Confirm turns the music on and starts looping menuSound (-1 is passed as the play
            // count). Cancel moves on with the music off.
            if (KeyState.isDown(262144) || KeyState.isDown(65536)) { // 确认键
                GameCanvas.soundManager.enabled = true; // 开启音乐
                GameCanvas.soundManager.play(GameCanvas.menuSound, -1); // 播放音乐
                switchState((byte)1); // 切换到按键继续画面
                return;
            }

            if (KeyState.isDown(131072)) { // 取消键
                GameCanvas.soundManager.enabled = false; // 关闭音乐
                switchState((byte)1); // 切换到按键继续画面
                return;
            }
            break;
        case 1:
            // Any key leaves the prompt screen for the main menu.
            if (KeyState.anyDown()) { // 任意键按下
                switchState((byte)2); // 切换到主菜单
                return;
            }
            break;
        case 2:
            if (KeyState.isDown(1)) { // 上方向键
                // Scrolling up only happens when the cursor is below row 4. From cursor 5 at
                // offset 2, up moves to 4/2, then 3/2, then 2/1, then 1/0.
                if (scrollOffset > 0 && cursorIndex < rowIndexMap.length - 2) { // 列表向上滚动
                    --scrollOffset;
                }

                if (cursorIndex > 0) { // 如果游标索引大于0
                    --cursorIndex;
                }

                return;
            }

            if (KeyState.isDown(2)) { // 下方向键
                // Scrolling down only happens once the cursor is at row 2 or beyond. From 0/0,
                // down moves to 1/0, then 2/0, then 3/1, then 4/2, then 5/2, keeping the cursor
                // within the four-row window.
                if (scrollOffset < rowIndexMap.length - 4 && cursorIndex >= 2) { // 列表向下滚动
                    ++scrollOffset;
                }

                if (cursorIndex < rowIndexMap.length - 1) { // 如果游标索引小于菜单项数
                    ++cursorIndex;
                }

                return;
            }

            // Cancel does nothing on the main menu. Either confirm key records state 2 as the
            // source and follows the row through rowIndexMap into menuCodes.
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    return;
                }
            } else {
                sourceState = state; // 记录来源状态
                switchState(menuCodes[rowIndexMap[cursorIndex]]); // 切换到对应菜单
            }
            break;
        case 4:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    releaseMenuImages(); // 释放选关界面图片
                    switchState((byte)2); // 切换到主菜单
                    return;
                }

                // Keys 4 and 1 move to the next unlocked slot, and keys 8 and 2 move back. The
                // upper bound is the same slot count that paint uses.
                if (KeyState.isDown(4) || KeyState.isDown(1)) {
                    if (cursorIndex < (GameCanvas.level + 4) / 5 - 1) { // 选择下一项
                        ++cursorIndex;
                    }
                } else if ((KeyState.isDown(8) || KeyState.isDown(2)) && cursorIndex > 0) { // 选择上一项
                    --cursorIndex;
                }
                break;
            }

            GameCanvas.soundManager.stopPlaying();
            // Each slot is five levels apart. Slot 0 gives -1, which means a fresh start and sends
            // the player to the charge screen while charge messages remain to be sent.
            GameCanvas.levelIndex = cursorIndex * 5 - 1;
            // The score saved for the chosen slot becomes the starting score.
            GameCanvas.score = GameCanvas.savedScores[cursorIndex];
            if (GameCanvas.levelIndex == -1 && SendScreen.loadSendCount2() != 0) { // 还有计费短信未发送时进入计费场景
                GameState.hintState = 1;
                GameCanvas.instance.changeScene((byte)4); // 进入计费场景
            } else {
                GameCanvas.instance.changeScene((byte)3); // 进入显示时代场景
            }

            // Leaves the menu for the scene chosen above. The -1 only resets the text state.
            switchState((byte)-1);
            break;
        case 5:
            if (KeyState.isDown(131072)) { // 取消键
                releaseTitleImages(); // 释放排行榜图片
                switchState((byte)2); // 切换到主菜单
                return;
            }

            if (KeyState.isDown(65536)) { // 确认键
                releaseTitleImages(); // 释放排行榜图片
                GameCanvas.instance.changeScene((byte)4); // 进入计费场景
                return;
            }

            if (KeyState.isDown(2)) { // 下方向键
                // Both directions wrap around the five tabs. Pressing up on tab 0 gives (0 - 1 +
                // 5) % 5 = 4.
                cursorIndex = (cursorIndex + 1) % 5;
            } else if (KeyState.isDown(1)) { // 上方向键
                cursorIndex = (cursorIndex - 1 + 5) % 5;
            }
            break;
        case 7:
        case 9:
        case 14:
            if (KeyState.isDown(1)) { // 上方向键
                if (cursorIndex > 0) {
                    --cursorIndex;
                }
                break;
            }

            if (KeyState.isDown(2)) { // 下方向键
                // The cursor stops when the last page fills the window. With 20 lines and 9
                // visible, the highest value is 11.
                if (cursorIndex < textLines.size() - visibleLines) {
                    ++cursorIndex;
                }
                break;
            }

            if (KeyState.isDown(131072)) { // 取消键
                // Help opened from the secondary menu (state 14) returns there. Help and about
                // opened from the main menu return to state 2.
                if (state == 14) {
                    switchState((byte)12); // 切换到次级菜单
                } else {
                    switchState((byte)2); // 切换到主菜单
                }

                aboutImage = null; // 释放关于图片
                helpImage = null; // 释放帮助图片
                return;
            }

            if (KeyState.isDown(65536)) { // 确认键
                return;
            }
            break;
        case 8:
            if (KeyState.isDown(4) || KeyState.isDown(8)) { // 左右方向键切换音乐开关
                // Each press of key 4 or 8 flips the sound flag and starts or stops the looping
                // menu music to match.
                boolean musicOn = !GameCanvas.soundManager.enabled; // 设置音乐状态
                GameCanvas.soundManager.enabled = musicOn;
                if (musicOn) { // 如果音乐开启
                    GameCanvas.soundManager.play(GameCanvas.menuSound, -1); // 播放音乐
                } else {
                    GameCanvas.soundManager.stopPlaying();
                }
            } else if (KeyState.isDown(65536) || KeyState.isDown(262144)) { // 确认键
                releaseOptionImages(); // 释放选项图片
                switchState((byte)2); // 切换到主菜单
                return;
            }
            break;
        case 10:
        case 15:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    // The quit prompt returns to wherever it was opened from: state 15 goes back
                    // to the secondary menu, and state 10 goes back to the main menu.
                    if (state == 15) {
                        switchState((byte)12); // 切换到次级菜单
                    } else {
                        switchState((byte)2); // 切换到主菜单
                    }

                    return;
                }

                if (KeyState.isDown(65536)) { // 确认键
                    return;
                }
            } else {
                // Confirming the quit prompt clears GameCanvas.running.
                GameCanvas.running = false; // 设置游戏运行状态
            }
            break;
        case 12:
            if (KeyState.isDown(1)) { // 上方向键
                if (cursorIndex > 0) {
                    --cursorIndex;
                }
                break;
            }

            if (KeyState.isDown(2)) { // 下方向键
                // The secondary menu has four rows, so the cursor stays between 0 and 3 and no
                // scrolling occurs.
                if (cursorIndex < 3) {
                    ++cursorIndex;
                }
                break;
            }

            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    return;
                }
            } else {
                switchState(secondaryMenuCodes[cursorIndex]); // 切换到次级菜单选项
            }
            break;
        case 16:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    switchState((byte)12); // 切换到次级菜单
                    return;
                }

                if (KeyState.isDown(65536)) { // 确认键
                    return;
                }
            } else {
                // Returning to the main menu first leaves this state, then clears the per-run
                // GameState fields and the SendScreen allSent flag, and finally changes the scene
                // with arguments 2 and 2.
                switchState((byte)-1); // 离开菜单
                GameState.ownedItems = null; // 重置游戏会话数据
                GameState.attempts = 0;
                GameState.hintStreak = 0;
                GameState.lastHintItem = -1;
                GameState.bombCount = 0;
                GameState.hintState = -1;
                SendScreen.allSent = false; // 清除计费成功标志
                GameCanvas.instance.changeSceneWithArg((byte)2, (byte)2); // 切换到主菜单
            }
            break;
        case 18:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    // On the recommend-upload prompt, cancel clears GameCanvas.running, and
                    // confirm opens the upload hint.
                    GameCanvas.running = false; // 设置游戏运行状态
                    return;
                }

                if (KeyState.isDown(65536)) { // 确认键
                    return;
                }
            } else {
                switchState((byte)21); // 切换到上传提示状态
                return;
            }
            break;
        case 19:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    // After the cancel handling, the up and down checks below still run in the
                    // same frame. With one gmg entry, neither check can move gridColumn or
                    // gridRowOffset.
                    if (sourceState == 2) {
                        switchState((byte)2); // 切换到主菜单
                    } else {
                        GameCanvas.running = false; // 设置游戏运行状态
                    }

                    // The gmg images are released on cancel whichever way the list is left.
                    // switchState(19) loads them again.
                    releaseCgImages(); // 释放gmg图片
                }
            } else {
                switchState(gridCodes[gridColumn]); // 切换到gmg详情
            }

            if (KeyState.isDown(1)) { // 上方向键
                if (gridRowOffset > 0 && gridColumn < gridCodes.length - 0) {
                    --gridRowOffset;
                }

                if (gridColumn > 0) {
                    --gridColumn;
                }
                break;
            }

            if (KeyState.isDown(2)) { // 下方向键
                if (gridRowOffset < gridCodes.length - 1 && gridColumn >= 0) {
                    ++gridRowOffset;
                }

                if (gridColumn < gridCodes.length - 1) {
                    ++gridColumn;
                }
            }
            break;
        case 20:
            if (!KeyState.isDown(262144) && !KeyState.isDown(65536)) { // 确认键
                if (KeyState.isDown(131072)) { // 取消键
                    switchState((byte)19); // 返回gmg列表
                    return;
                }

                if (KeyState.isDown(1)) { // 上方向键
                    if (cursorIndex > 0) {
                        --cursorIndex;
                    }
                } else if (KeyState.isDown(2)) { // 下方向键
                    // The scroll range covers the text plus the cg height in whole lines. With 20
                    // lines, an 80 px cg, 16 px lines and 9 visible, the cursor can reach 20 + 5 -
                    // 9 = 16.
                    int cgHeight = cgImage.getHeight();
                    int lineHeight = GameCanvas.fontHolder.lineAdvance();
                    int totalLines = textLines.size() + cgHeight / lineHeight;
                    if (cursorIndex < totalLines - visibleLines) { // 文本与cg图片共同滚动
                        ++cursorIndex;
                    }
                }
                break;
            }

            // Either confirm key returns to the list.
            switchState((byte)19); // 返回gmg列表
            return;
        case 21:
            if (!KeyState.isDown(262144)) {
                if (KeyState.isDown(65536)) {
                    return;
                }

                // Cancel drops the hint picture and returns to the list with sourceState set to
                // 21. Cancel on the list then clears GameCanvas.running instead of going to the
                // main menu.
                if (KeyState.isDown(131072)) { // 取消键
                    uploadHintImage = null; // 释放上传提示图片
                    sourceState = state; // 记录来源状态
                    switchState((byte)19); // 切换到gmg列表
                    return;
                }

                if (KeyState.isDown(65536)) {
                    return;
                }
            }
        }

    }
    
    public final void tick() {
        try {
            // While loading, tick only advances the loading phases. After loading, it checks the
            // timed move from state 17.
            if (state == 11) { // 如果处于加载状态
                updateLoading(); // 更新加载状态
                return;
            }

            if (state != -1) {
                checkAutoAdvance(); // 检查是否自动推进
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void checkAutoAdvance() {
        // The save notice moves on by itself once autoSaveDelay has passed since it was entered.
        // With the 3000 ms default, that is three seconds later.
        if (state == 17 && System.currentTimeMillis() - saveStartTime >= autoSaveDelay) { // 自动保存延迟
            switchState((byte)18); // 切换到推荐上传状态
        }

    }
    
    /**
     * Nulls the gmg backdrop, title, frame, cg and every grid cell, then drops the grid array.
     * switchState(19) reloads them.
     */
    private static void releaseCgImages() {
        if (gmgBackImage != null) {
            gmgBackImage = null; // gmg背景图片
        }

        if (gmgTitleImage != null) {
            gmgTitleImage = null; // gmg标题图片
        }

        if (gmgSelectImage != null) {
            gmgSelectImage = null; // gmg选择图片
        }

        if (cgImage != null) {
            cgImage = null; // cg图片
        }

        if (gridImages != null) {
            for(int row = 0; row < gridImages.length; ++row) {
                for(int col = 0; col < gridImages[0].length; ++col) {
                    if (gridImages[row][col] != null) {
                        gridImages[row][col] = null;
                    }
                }
            }

            gridImages = null; // 网格图片释放
        }

    }
    
    /**
     * resetTextState runs before any loading. state is assigned only after the new state's
     * resources load without an exception, so a failed load leaves the previous state in place
     * with a cleared cursor.
     */
    public static void switchState(byte newState) {
        try {
            resetTextState(); // 重置文本状态
            // -1 only clears the shared text state and leaves state unchanged. Callers use it when
            // another scene takes over.
            if (newState == -1) {
                return;
            }

            switch(newState) {
            // A new game starts with score 0 and levelIndex -1, with the music stopped.
            case 3: // 开始游戏
                GameCanvas.score = 0;
                GameCanvas.soundManager.stopPlaying();
                GameCanvas.levelIndex = -1;
                // Starting a game goes to the charge screen while charge messages remain to be sent,
                // and straight to the game scene otherwise.
                if (SendScreen.loadSendCount2() != 0) { // 还有计费短信未发送时进入计费场景
                    GameState.hintState = 1;
                    GameCanvas.instance.changeScene((byte)4); // 进入计费场景
                    return;
                }

                GameCanvas.instance.changeScene((byte)3); // 进入显示时代场景
                break;
            case 4: // 选关界面
                // Each level-select image is loaded only if its slot is empty. A partly loaded
                // array is completed on the next entry.
                if (menuImages == null) {
                    menuImages = new Image[3];
                }

                for(int index = 0; index < menuImages.length; ++index) {
                    if (menuImages[index] == null) {
                        menuImages[index] = Image.createImage(ImagePaths.progressImages[index]); // 加载选关图片
                    }
                }
                break;
            case 5: // 排行榜界面
                // Each leaderboard image is loaded lazily. The five cleared by releaseTitleImages
                // are reloaded on every entry.
                if (backgroundImage == null) {
                    backgroundImage = Image.createImage("/rbg.png");
                }

                if (captionImage == null) {
                    captionImage = Image.createImage("/rtitle.png");
                }

                if (textStrip == null) {
                    textStrip = Image.createImage("/rStr.png");
                }

                if (labelLargeImage == null) {
                    labelLargeImage = Image.createImage("/rlabelLarge.png");
                }

                if (labelSmallImage == null) {
                    labelSmallImage = Image.createImage("/rlabelSmall.png");
                }

                if (characterImage == null) {
                    characterImage = Image.createImage("/rch.png");
                }
                break;
            case 6:
                // Code 6 hands over to scene 4 at once and then records state 6.
                GameCanvas.instance.changeScene((byte)4);
                break;
            case 7:
            case 9:
            case 14:
                if (newState == 9) { // 如果是关于状态
                    if (aboutImage == null) {
                        aboutImage = Image.createImage("/title_about.png"); // 加载关于图片
                    }
                } else if (helpImage == null) {
                    helpImage = Image.createImage("/title_help.png"); // 加载帮助图片
                }

                // State 9 wraps the about text and states 7 and 14 wrap the help text, both to
                // textWidth. wrapText returns the Vector that paint indexes from cursorIndex.
                textLines = newState == 9 ? TextUtil.wrapText("星辰工作室\n黄金矿工 Ver 1.0\n客服热线：4001234567\n客服信箱：service@studio.example\nCopyright(c)2009 星辰工作室", GameCanvas.fontHolder, textWidth) : TextUtil.wrapText("5键、8键、方向键下或中间键\n抓取物品\n2键或方向键上  放出炸弹\n5键或方向中间键  购买道具\n游戏累计失败三次后,则不能继续游戏.", GameCanvas.fontHolder, textWidth);
                // visibleLines is the smaller of the line count and visibleRows. With 7 lines and
                // 12 rows it is 7, so no scrolling is possible.
                visibleLines = textLines.size() < visibleRows ? textLines.size() : visibleRows;
                break;
            case 8:
                if (optionImages == null) {
                    optionImages = new Image[3];
                }

                for(int index = 0; index < optionImages.length; ++index) {
                    if (optionImages[index] == null) {
                        optionImages[index] = Image.createImage(ImagePaths.optionImages[index]); // 加载选项图片
                    }
                }
                break;
            case 10:
            case 15:
                // States 10 and 15 share the same quit picture, drawn by drawTitleOverlay.
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/qure_exit.png"); // 加载退出确认图片
                }
                break;
            case 13:
                // Resuming restarts the sound, frees the shared menu images, sets GameState.state
                // to 1 and records how long the pause lasted.
                if (GameCanvas.soundManager != null) {
                    GameCanvas.soundManager.resume(); // 恢复音效
                }

                releaseCommonImages(); // 释放common图片
                GameState.state = 1;
                // The time since the pause began (GameState.pausedAt) is added to the paused total
                // when this state is entered, so the pause is not counted against the clock.
                GameState.pauseDuration = (int)(System.currentTimeMillis() - GameState.pausedAt); // 计算暂停时长
                GameState.pausedTime += GameState.pauseDuration; // 累加暂停时长
                break;
            case 16:
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/qure_backmain.png"); // 加载返回主菜单确认图片
                }
                break;
            case 17:
                // The start time of the save notice, which checkAutoAdvance uses to move to state
                // 18.
                saveStartTime = System.currentTimeMillis(); // 记录开始保存时间
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/qure_save.png"); // 加载保存提示图片
                }
                break;
            case 18:
                if (buttonImage == null) {
                    buttonImage = Image.createImage("/qure_recommend.png"); // 加载推荐上传图片
                }
                break;
            case 19:
                // The list always opens with the first entry selected and at the top.
                gridColumn = 0;
                gridRowOffset = 0;

                try {
                    if (gmgBackImage == null) {
                        gmgBackImage = Image.createImage("/gmg_back.png"); // 加载gmg背景图片
                    }

                    if (gmgTitleImage == null) {
                        gmgTitleImage = Image.createImage("/gmg_title.png"); // 加载gmg标题图片
                    }

                    if (gmgSelectImage == null) {
                        gmgSelectImage = Image.createImage("/gmg_select.png"); // 加载gmg选择图片
                    }

                    if (cgImage == null) {
                        cgImage = Image.createImage("/cg.png"); // 加载cg图片
                    }

                    if (gridImages == null) {
                        // The grid matches ImagePaths.goldMinerIconImages: one row per entry and
                        // one column per picture of that entry.
                        gridImages = new Image[ImagePaths.goldMinerIconImages.length][ImagePaths.goldMinerIconImages[0].length];
                    }

                    for(int row = 0; row < gridImages.length; ++row) {
                        for(int col = 0; col < gridImages[0].length; ++col) {
                            if (gridImages[row][col] == null) {
                                gridImages[row][col] = Image.createImage(ImagePaths.goldMinerIconImages[row][col]); // 加载网格图片
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                // resetTextState has already set cursorIndex to 0, so this wraps introText[0].
                textLines = TextUtil.wrapText(IntroText.introText[cursorIndex], GameCanvas.fontHolder, textWidth); // 包裹文本
                // A long text leaves three rows free for the entry image above it. With 12 rows
                // and 20 lines, 9 lines show; a text shorter than 12 lines shows in full.
                visibleLines = textLines.size() < visibleRows ? textLines.size() : visibleRows - 3; // 计算可见行数
                break;
            case 21:
                if (uploadHintImage == null) {
                    uploadHintImage = Image.createImage("/upload_hint.png"); // 加载上传提示图片
                }

                // The hint text wraps to the picture's width minus four space widths. paint
                // centres it as a block on the picture.
                textLines = TextUtil.wrapText("您如果又获得了全新的积分，请上传更新您的探险家排名吧！", GameCanvas.fontHolder, uploadHintImage.getWidth() - GameCanvas.fontHolder.spaceWidth() * 4); // 计算文本宽度
                break;
            default:
                break;
            }

            // This line is reached only after the chosen case finishes without throwing.
            state = newState; // 设置新状态
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Loads the background frames and the title menu images, each only if missing, then resets
     * scrollY so the tile animation starts from its base position.
     */
    private void loadMenuImages() {
        try {
            loadBackgroundFrames(); // 加载动画组
            if (titleImage == null) {
                titleImage = Image.createImage(ImagePaths.mainMenuImages[0]); // 加载主菜单图片
            }

            if (scrollImage == null) {
                scrollImage = Image.createImage(ImagePaths.mainMenuImages[1]); // 加载滚动图片
            }

            // Three tile heights below the title's top. For example, with 20 px tiles and a top of
            // 40, scrollY is 100.
            scrollY = scrollImage.getHeight() * 3 + (ScreenSize.height - titleImage.getHeight() >> 1); // 计算滚动Y坐标
            if (titleBanner == null) {
                titleBanner = Image.createImage("/title.png"); // 加载标题图片
            }

            if (arrowImage == null) {
                arrowImage = Image.createImage("/arrow.png"); // 加载箭头图片
            }

            if (itemBackground == null) {
                itemBackground = Image.createImage(ImagePaths.noSelectFrameImages[0]); // 加载未选中框图片
            }

            if (selectorFrame == null) {
                selectorFrame = Image.createImage(ImagePaths.noSelectFrameImages[1]); // 加载选中框图片
            }

            if (itemStrip == null) {
                itemStrip = Image.createImage(ImagePaths.mainTextImages[0]); // 加载文本条图片
            }

            if (selectorStrip == null) {
                selectorStrip = Image.createImage(ImagePaths.mainTextImages[1]); // 加载选中文本条图片
            }

            if (contentImage == null) {
                contentImage = Image.createImage("/content.png"); // 加载确认框底图
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each tick moves one step: phase 0 loads the images and becomes 5, then it jumps to 60, 65,
     * 70, 85 and 100. The step from 70 to 85 computes the text layout. At 100, the splash is
     * released and the target state is entered.
     */
    private void updateLoading() {
        try {
            if (this.phase <= 100) {
                if (this.phase < 5) {
                    loadMenuImages();
                    this.phase = 5;
                } else if (this.phase < 60) {
                    this.phase = 60;
                } else if (this.phase < 65) {
                    this.phase = 65;
                } else if (this.phase < 70) {
                    this.phase = 70;
                } else if (this.phase < 85) {
                    // Text wraps 40 px narrower than the screen. With a height of 320 and 16 px
                    // lines, listHeight is 192, visibleRows is 12 and listTop is 64.
                    textWidth = ScreenSize.width - 40; // 文本区域宽度
                    listHeight = ScreenSize.height * 3 / 5; // 列表高度
                    visibleRows = listHeight / GameCanvas.fontHolder.lineAdvance(); // 计算最大可见行数
                    listTop = ScreenSize.height - listHeight >> 1; // 列表顶部Y坐标
                    this.phase = 85;
                } else if (this.phase >= 100) { // 加载完成
                    this.game.loadingScreen.unload();
                    this.game.loadingScreen = null;
                    // A stateCode of -1 opens the options screen, with sound enabled and the menu
                    // music playing.
                    if (this.stateCode == -1) {
                        this.stateCode = 8;
                        GameCanvas.soundManager.enabled = true;
                        GameCanvas.soundManager.play(GameCanvas.menuSound, -1);
                    }

                    switchState(this.stateCode); // 切换到目标状态
                    // Entering the main menu directly also starts the music.
                    if (this.stateCode == 2) {
                        GameCanvas.soundManager.play(GameCanvas.menuSound, -1);
                    }
                } else {
                    this.phase = 100;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    public static void drawTitleOverlay(Graphics graphics) {
        if (contentImage != null) {
            // The confirmation backing is drawn 4 px right of the centre, under whichever confirm
            // picture the state loaded.
            GraphicsUtil.drawImageAnchored(graphics, contentImage, 0, 0, contentImage.getWidth(), contentImage.getHeight(), (ScreenSize.width >> 1) + 4, ScreenSize.height >> 1, 3); // 绘制确认框底图
        }

        if (buttonImage != null) {
            // In the all-clear state 9 the confirm picture is drawn 16 px left and 20 px above
            // the centre.
            if (GameState.state == 9) {
                GraphicsUtil.drawImageAnchored(graphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), (ScreenSize.width >> 1) - 16, (ScreenSize.height >> 1) - 20, 3);
            } else {
                GraphicsUtil.drawImageAnchored(graphics, buttonImage, 0, 0, buttonImage.getWidth(), buttonImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
            }
        }

    }
    
    /**
     * Centres the image horizontally and aligns its top with the top of the main background frame,
     * so backgroundFrames must be loaded.
     */
    private static void drawCenteredImage(Graphics graphics, Image image) {
        if (backgroundFrames == null) {
            System.out.println("ig_menanim==null");
        }

        if (image == null) {
            System.out.println("ig==null");
        }

        GraphicsUtil.drawImageAnchored(graphics, image, 0, 0, image.getWidth(), image.getHeight(), ScreenSize.width >> 1, ScreenSize.height - backgroundFrames[0].getHeight() >> 1, 17); // 绘制居中图片
    }
    
    private static void drawArrows(Graphics graphics, byte mode) {
        // Runs once per call, so each state that draws arrows advances the blink. Every 8 calls
        // the arrow switches halves of arrowImage and moves 5 px.
        ++frameCounter; // 更新闪烁状态
        if (frameCounter % 8L == 0L) {
            blinkPhase = blinkPhase == 0 ? 1 : 0;
            blinkOffset = blinkOffset == 0 ? 5 : 0;
        }

        if (arrowImage != null) {
            if (mode == 8) {
                // On the options screen, rotated arrows sit on both sides of the selector frame
                // and step outward by blinkOffset.
                GraphicsUtil.drawRegionTransformed(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width - selectorFrame.getWidth() >> 1) - blinkOffset, ScreenSize.height >> 1, Sprite.TRANS_ROT90, 10);
                GraphicsUtil.drawRegionTransformed(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width + selectorFrame.getWidth() >> 1) + blinkOffset, ScreenSize.height >> 1, Sprite.TRANS_ROT270, 6);
            } else if (mode == 2) {
                // The down arrows show while rows remain below the window (scrollOffset below 2).
                // The mirrored up arrows show once the list has scrolled.
                if (scrollOffset < rowIndexMap.length - 4) {
                    GraphicsUtil.drawImageAnchored(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width >> 1) - (selectorFrame.getWidth() >> 1) - 2, blinkOffset + (ScreenSize.height >> 1) + 3 * (selectorFrame.getHeight() + 5), 40);
                    GraphicsUtil.drawImageAnchored(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width >> 1) + (selectorFrame.getWidth() >> 1) + 2, blinkOffset + (ScreenSize.height >> 1) + 3 * (selectorFrame.getHeight() + 5), 36);
                }

                if (scrollOffset > 0) {
                    GraphicsUtil.drawRegionTransformed(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width >> 1) - (selectorFrame.getWidth() >> 1) - 2, blinkOffset + (ScreenSize.height >> 1) + GameCanvas.fontHeight, Sprite.TRANS_MIRROR_ROT180, 24);
                    GraphicsUtil.drawRegionTransformed(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), (ScreenSize.width >> 1) + (selectorFrame.getWidth() >> 1) + 2, blinkOffset + (ScreenSize.height >> 1) + GameCanvas.fontHeight, Sprite.TRANS_MIRROR_ROT180, 20);
                }
            } else if (mode == 20) {
                // This matches the text top in drawState case 20: selectTop plus 8, plus the entry
                // image height, plus one font height.
                int textTop = (ScreenSize.height - (gmgSelectImage.getHeight() >> 1) * 3 >> 1) + (gmgTitleImage.getHeight() >> 1) + gridImages[gridColumn][2].getHeight() + GameCanvas.fontHeight + 8;
                if (cursorIndex > 0) {
                    GraphicsUtil.drawRegionTransformed(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), ScreenSize.width - (arrowImage.getWidth() >> 1) >> 1, textTop, Sprite.TRANS_MIRROR_ROT180, 33);
                }

                // Uses the same limit as the down key in updateState case 20, so the arrow
                // disappears exactly when scrolling stops.
                if (cursorIndex < textLines.size() + cgImage.getHeight() / GameCanvas.fontHolder.lineAdvance() - visibleLines) {
                    GraphicsUtil.drawImageAnchored(graphics, arrowImage, blinkPhase * (arrowImage.getWidth() >> 1), 0, arrowImage.getWidth() >> 1, arrowImage.getHeight(), ScreenSize.width - (arrowImage.getWidth() >> 1) >> 1, textTop + visibleLines * GameCanvas.fontHolder.lineAdvance(), 17);
                }
            }

        }
    }
    
    /**
     * Uses the canvas pause image as a down arrow below the text while lines remain, and mirrored
     * as an up arrow at listTop once the text has scrolled.
     */
    private static void drawScrollArrows(Graphics graphics) {
        if (cursorIndex < textLines.size() - visibleLines) {
            GraphicsUtil.drawImageAnchored(graphics, GameCanvas.pauseImage, 0, 0, GameCanvas.pauseImage.getWidth(), GameCanvas.pauseImage.getHeight(), ScreenSize.width >> 1, listTop + GameCanvas.fontHolder.lineAdvance() * visibleLines, 17); // 绘制滚动箭头
        }

        if (cursorIndex > 0) {
            GraphicsUtil.drawRegionTransformed(graphics, GameCanvas.pauseImage, 0, 0, GameCanvas.pauseImage.getWidth(), GameCanvas.pauseImage.getHeight(), ScreenSize.width >> 1, listTop, Sprite.TRANS_MIRROR_ROT180, 33); // 绘制滚动箭头
        }

    }
    
    /**
     * Creates the three-slot array if needed and loads only the empty slots. A failure partway
     * leaves later slots null, and drawScrollingBackground then draws nothing.
     */
    public static void loadBackgroundFrames() {
        try {
            if (backgroundFrames == null) {
                backgroundFrames = new Image[3]; // 创建动画图片数组
            }

            for(int index = 0; index < backgroundFrames.length; ++index) {
                if (backgroundFrames[index] == null) {
                    backgroundFrames[index] = Image.createImage(ImagePaths.animImages[index]); // 加载动画图片
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws frame 0 centred, the strip from frame 2 along its top edge and the strip from frame 1
     * where frame 0 ends. When animate is set, each strip scrolls left and is drawn twice, side by
     * side, so the gap never shows.
     */
    public static void drawScrollingBackground(Graphics graphics, boolean animate) {
        try {
            if (backgroundFrames == null) {
                return;
            }

            if (backgroundFrames[0] == null || backgroundFrames[1] == null || backgroundFrames[2] == null) {
                return;
            }

            GraphicsUtil.drawImageAnchored(graphics, backgroundFrames[0], 0, 0, backgroundFrames[0].getWidth(), backgroundFrames[0].getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);
            if (animate) {
                // The offset falls by 2 each frame and resets when it would pass 2 minus the
                // width. For a 240 px strip, it runs from 0 to -238 and then back to 0, a cycle of
                // 120 frames.
                if (scrollOffsetFront > 2 - backgroundFrames[2].getWidth()) {
                    scrollOffsetFront -= 2;
                } else {
                    scrollOffsetFront = 0;
                }
            }

            GraphicsUtil.drawImageAnchored(graphics, backgroundFrames[2], 0, 0, backgroundFrames[2].getWidth(), backgroundFrames[2].getHeight(), scrollOffsetFront, ScreenSize.height - backgroundFrames[0].getHeight() >> 1, 20);
            if (animate) {
                GraphicsUtil.drawImageAnchored(graphics, backgroundFrames[2], 0, 0, backgroundFrames[2].getWidth(), backgroundFrames[2].getHeight(), scrollOffsetFront + backgroundFrames[2].getWidth(), ScreenSize.height - backgroundFrames[0].getHeight() >> 1, 20);
                if (scrollOffsetBack > 2 - backgroundFrames[1].getWidth()) {
                    scrollOffsetBack -= 2;
                } else {
                    scrollOffsetBack = 0;
                }
            }

            // The lower strip's y is the bottom of frame 0's area, and it scrolls at the same 2 px
            // per frame through scrollOffsetBack.
            GraphicsUtil.drawImageAnchored(graphics, backgroundFrames[1], 0, 0, backgroundFrames[1].getWidth(), backgroundFrames[1].getHeight(), scrollOffsetBack, (ScreenSize.height - backgroundFrames[0].getHeight() >> 1) + backgroundFrames[0].getHeight(), 36); // 绘制下方滚动图片
            if (animate) {
                GraphicsUtil.drawImageAnchored(graphics, backgroundFrames[1], 0, 0, backgroundFrames[1].getWidth(), backgroundFrames[1].getHeight(), scrollOffsetBack + backgroundFrames[1].getWidth(), (ScreenSize.height - backgroundFrames[0].getHeight() >> 1) + backgroundFrames[0].getHeight(), 36);
            }

            GameCanvas.drawLace(graphics, true, true); // 绘制花边
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Nulls each loaded frame, then drops the array. loadBackgroundFrames allocates a new one.
     */
    public static void releaseBackgroundFrames() {
        if (backgroundFrames != null) {
            for(int index = 0; index < backgroundFrames.length; ++index) {
                if (backgroundFrames[index] != null) {
                    backgroundFrames[index] = null;
                }
            }

            backgroundFrames = null;
        }

    }
}
