/*
 * Drives the game as a full-screen MIDP canvas. A thread started by start() loops about every 28
 * ms: it polls KeyState, updates and ticks the current Scene, then repaints it. changeSceneWithArg
 * swaps scenes by number, releasing the old scene before it builds and restarts the new one.
 * Static fields hold state shared with scenes, such as level, score, the font, images and the
 * SoundManager. drawLace frames the centred square view and drawSoftKeys draws the soft-key
 * labels. When running turns false the loop exits and destroy frees resources and calls destroyApp
 * on the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.ExeMIDlet;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Side length in pixels of the square play area centred on screen; the lace tile counts and
     * every drawLace position are measured from its edges.
     */
    public static int viewSize = 240;  //地图可视区域
    /**
     * Checked once per frame by run(); setting it false ends the loop, and destroy() then runs on
     * the game thread.
     */
    public static boolean running = true;  //游戏是否结束标志
    public static TextMetrics fontHolder = null;  //定义一个字体，字形
    public static int fontHeight = 0;  //字体的高
    public static int level = 1;  //第几关
    public static int levelIndex = 0;
    public static int[] savedScores = null;
    public static int score = 0;
    public int leftKeyX = 0;
    public int leftKeyAnchor = 0;
    public int rightKeyX = 0;
    public int rightKeyAnchor = 0;

    private static Image laceImage = null;  //花边图片(两边黑色的那边)
    /**
     * tilesV rows fill each band above and below the view and tilesH columns span the screen
     * width; sideTilesV and sideTilesH cover the bands left and right of the view. Each count is
     * rounded up so a partial tile covers any leftover strip.
     */
    private static int tilesV = 0;   //垂直方向花边的数目
    private static int tilesH = 0;
    private static int sideTilesV = 0;
    private static int sideTilesH = 0;

    public static Image pauseImage = null;  //定义一个图片对象
    public static Image softKeyImage = null; //软键没有按钮显示所需的资源图片

    //软健图标用的索引（作用：分割软健图片用）
    public static final int[] softKeyFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    //声音的编号
    public static int menuSound = 0;
    public static int winSound = 1;
    public static int lostSound = 2;
    public static int allWinSound = 3;
    public static int bombSound = 4;
    public static int timeSound = 5;
    public static int pickSound = 6;
    public static int collideSound = 7;

    //声音的相对路径
    public String[] musicPaths = {"/menuback.mid", "/win.mid", "/lost.mid", "/allwin.mid", "/bomb.wav", "/time.mid", "/pickob.mid", "/Collideob.mid"};
    /**
     * Row i holds in column 0 the id of sound i, which is also its index into musicPaths and
     * soundLoops.
     */
    public int[][] soundParams = {
            {menuSound, 0, 0},
            {winSound, 0, 0},
            {lostSound, 0, 0},
            {allWinSound, 0, 0},
            {bombSound, 3, 0},
            {timeSound, 0, 0},
            {pickSound, 0, 0},
            {collideSound, 0, 0}
    };
    /**
     * Only the menu music and the timer sound are set to loop.
     */
    public boolean[] soundLoops = {true, false, false, false, false, true, false, false};

    public static SoundManager soundManager = null;  //声音管理类的对象

    // 当前场景
    public Scene currentScene = null;
    public SplashScreen loadingScreen = null;

    public Thread gameThread = null;   //线程对象
    /**
     * Set by the constructor; the static drawSoftKeys reads the soft-key positions and anchors
     * through it.
     */
    public static GameCanvas instance = null;  //GamesCanvas的对象
    public ExeMIDlet midlet = null;   //手机模拟器的对象
    public long frameStartTime = 0L;  //每一帧开始的时间值

    public final void start()
    {
        gameThread = new Thread(this);  //开创新线程
        gameThread.start();  //启动游戏线程
    }

    /**
     * Only clears the thread reference; the loop itself stops through the running flag.
     */
    private void stopThread() {
        //释放线程对象
        gameThread = null;
        SystemUtil.collectGarbage();
    }

    //GamesCanvas类的构造函数，初始化成员变量
    public GameCanvas(ExeMIDlet midlet) {
        try {
            //同步静态成员变量
            this.midlet = midlet;
            instance = this;
            setFullScreenMode(true); //物理屏模模式。荧幕大小改变


            // The left label is anchored by its left edge at x 0 and the right label by its right
            // edge at the screen width, so both sit flush with the screen sides.
            leftKeyX = 0;
            rightKeyX = ScreenSize.width;  //设置右软键的X位置
            leftKeyAnchor = Graphics.LEFT;
            rightKeyAnchor = Graphics.RIGHT;

            //初始化系统字体
            fontHolder = new TextMetrics(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            fontHeight = fontHolder.lineHeight();

            // 加载音乐资源
            soundManager = new SoundManager(musicPaths, soundParams, soundLoops, false);

            // 加载软健资源，
            softKeyImage = Image.createImage("/SoftKeyLabel.png"); //创建软键图片的实例


            pauseImage = Image.createImage("/pause.png"); //创建暂停图标的实例
            laceImage = Image.createImage("/lace.png");  //创建花边的实例
            // 初始化花边资源
            tilesV = (ScreenSize.height - viewSize >> 1) / laceImage.getHeight();
            if (((ScreenSize.height - viewSize >> 1) % laceImage.getHeight()) != 0)
                tilesV++;
            tilesH = ScreenSize.width / laceImage.getWidth();
            if ((ScreenSize.width % laceImage.getWidth()) != 0)
                tilesH++;
            sideTilesV = viewSize / laceImage.getHeight();
            if ((viewSize) % laceImage.getHeight() != 0)
                sideTilesV++;
            // Same rounding for the width beside the view: a 240-pixel screen leaves no side band,
            // so sideTilesH is 0 and nothing is drawn there.
            sideTilesH = (ScreenSize.width - viewSize >> 1) / laceImage.getWidth();
            if (((ScreenSize.width - viewSize >> 1) % laceImage.getWidth()) != 0)
                sideTilesH++;

            // 游戏启动场景
            changeScene((byte) 1);
        } catch (Exception e) {
            // A failed load lands here, and every field after the failing step keeps its default
            // value.
            e.printStackTrace();
        }
    }

    //画边框的方法（参数：画笔，是否画上下的不等标志，左右的不等标志）
    public static void drawLace(Graphics g, boolean updown, boolean leftRight) {
        if (updown)  //画上下边框
        {
            // 上下两边
            for (int i = 0; i < tilesV; i++)  //从可视区域向外
                for (int j = 0; j < tilesH; j++) //从左向右
                {
                    // Columns start half the overhang left of 0, which centres the rounded-up row.
                    // For example, a 250-pixel width with 16-pixel tiles gives 16 tiles (256
                    // pixels) starting at x -3. Top tiles hang by their bottom edge from the
                    // view's top and climb one row per i.
                    GraphicsUtil.drawImageAnchored(g, laceImage, 0, 0, laceImage.getWidth(), laceImage.getHeight(), (ScreenSize.width - tilesH * laceImage.getWidth() >> 1) +
                            j * laceImage.getWidth(),
                            (ScreenSize.height - viewSize >> 1) - i * laceImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    // Bottom tiles hang by their top edge from the view's bottom and step downward
                    // one row per i.
                    GraphicsUtil.drawImageAnchored(g, laceImage, 0, 0, laceImage.getWidth(), laceImage.getHeight(), (ScreenSize.width - tilesH * laceImage.getWidth() >> 1) +
                            j * laceImage.getWidth(),
                            (ScreenSize.height + viewSize >> 1) + i * laceImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
        }

        if (leftRight)  //画左右边框
        {
            // 左右两边
            for (int i = 0; i < sideTilesV; i++)  //从上到下
                for (int j = 0; j < sideTilesH; j++)  //从可视区域向外
                {
                    // Left tiles are anchored by their right edge at the view's left edge and step
                    // outward; rows run down from the view's top.
                    GraphicsUtil.drawImageAnchored(g, laceImage, 0, 0, laceImage.getWidth(), laceImage.getHeight(), (ScreenSize.width - viewSize >> 1) -
                            j * laceImage.getWidth(),
                            (ScreenSize.height - viewSize >> 1) + i * laceImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
                    // Right tiles start at the view's right edge and step outward to the right.
                    GraphicsUtil.drawImageAnchored(g, laceImage, 0, 0, laceImage.getWidth(), laceImage.getHeight(), (ScreenSize.width + viewSize >> 1) +
                            j * laceImage.getWidth(),
                            (ScreenSize.height - viewSize >> 1) + i * laceImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
        }
    }


    /**
     * An exception from the scene's paint is printed and swallowed, so the next frame still
     * paints.
     */
    public final void paint(Graphics g) {
        try {
            //实时绘制当前的场景
            if (currentScene != null)
                currentScene.paint(g);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void run() {
        try {
            while (running)  //运行的标志
            {
                //帧开始时间
                frameStartTime = System.currentTimeMillis();
                //逻辑过程
                update();
                //渲染
                repaint();
                //获取每一帧的运行时间
                int elapsed = (int) (System.currentTimeMillis() - frameStartTime);
                //差值
                if (elapsed < 28)//每帧28ms
                {
                    // Sleeps only for the rest of the 28 ms budget, capping the rate near 35
                    // frames per second. A frame that took 28 ms or more starts the next one
                    // without sleeping.
                    SystemUtil.sleep(28 - elapsed);
                }
            }

            // Reached only after running turns false.
            destroy();  //调用销毁的方法

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //游戏逻辑更新
    private void update() {
        // Keys are refreshed before the scene runs, so its update and tick both see this frame's
        // input; update always precedes tick.
        try {
            //更新当前点击事件按键状态
            KeyState.update();

            //更新场景状态
            if (currentScene != null) {
                currentScene.update();
                currentScene.tick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void changeScene(byte sceneNo) {
        changeSceneWithArg(sceneNo, (byte) -1);
    }

    //在活动之间转换的方法
    public final void changeSceneWithArg(byte sceneNo, byte sceneArg) {

        // Clearing keys first keeps the press that caused the change from reaching the new scene;
        // the second reset drops any input that arrives while the new scene loads.
        KeyState.reset();  //重置所有激活的点击事件

        //先调用当前场景的释放资源
        if (currentScene != null)
            currentScene.releaseResources();
        // The old scene is released and collected before the new one is built, so the two scenes'
        // resources never need memory at the same time.
        currentScene = null;

        //手动垃圾回收内存，清理下当前的场景对象
        SystemUtil.collectGarbage();

        //选择下一个活动场景
        switch (sceneNo) {
            // 1 builds SplashState, 2 MenuScreen, 3 GameState and 4 SendScreen; sceneArg is passed
            // through, and it is -1 when changeScene is used.
            case 1:
                currentScene = new SplashState(this, sceneArg);
                break;

            case 2:
                currentScene = new MenuScreen(this, sceneArg);
                break;

            case 3:
                currentScene = new GameState(this, sceneArg);
                break;

            case 4:
                currentScene = new SendScreen(this, sceneArg);
                break;

            default:
                break;
        }

        // 加载当前场景的资源
        currentScene.restart();
        KeyState.reset();  //再次重置按键状态

        //立即重绘
        repaint();
        // serviceRepaints blocks until the pending paint finishes, so the new scene is on screen
        // before this method returns.
        serviceRepaints();
    }

    private void destroy()  //销毁游戏所占用的内存
    {
        try {
            //字体对象
            fontHolder = null;
            softKeyImage = null;
            pauseImage = null;
            // Sound is released first, then the scene; the thread reference is cleared next, and
            // the MIDlet is destroyed last.
            soundManager.release();
            soundManager = null;

            //销毁逻辑资源
            currentScene.releaseResources();

            laceImage = null;

            //垃圾回收，释放内存
            SystemUtil.collectGarbage();

            // 销毁当前游戏线程
            stopThread();

            // 销毁手机模拟器的MIDlet的实例
            midlet.destroyApp(true);
            midlet = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //某个键位被按下的回调方法
    public final void keyPressed(int keyCode) {
        //先获取下键位码，再设置按键状态信息（按下的过程）
        KeyState.press(keyCode);
    }

    /**
     * Presses and releases are only recorded in KeyState here; the game thread reads them through
     * KeyState.update in update().
     */
    public final void keyReleased(int keyCode)  //某个键位被放开时的回调方法
    {
        KeyState.release(keyCode);
    }


    //当画面被隐藏时调用的方法
    public final void hideNotify() {
        // The platform calls hideNotify when the canvas leaves the screen; pauseScene calls exit()
        // on the current scene.
        try {
            //中断游戏流程
            pauseScene();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //当屏幕被唤醒时调用的方法
    public final void showNotify() {
        try {
            // 重新启动游戏流程
            resumeScene();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //中断游戏流程
    private void pauseScene() {
        if (currentScene != null) {
            currentScene.exit();
        }
    }

    //重新启动游戏流程
    private void resumeScene() {
        if (currentScene != null) {
            // Coming back into view calls pause on the scene and then repaints it at once.
            currentScene.pause();
        }

        // Repaints even when there is no scene, forcing an immediate redraw when the canvas
        // returns to view.
        repaint();
        serviceRepaints();
    }

    //画软健的方法
    public static void drawSoftKeys(Graphics g, int leftKeyImgIndex, int rightKeyImgIndex)  //第一个是左软健图片所属的下标；第二个右软键图片索引
    {
        // An index of -1 draws no label for that key.
        if (leftKeyImgIndex != -1)  //当左边的软健不是-1时
        {
            // The label image is a strip of softKeyFrames.length equal-width frames. With 10
            // frames in a 400-pixel strip, each frame is 40 wide and index 3 starts at x 120.
            // Labels sit 2 pixels above the bottom edge.
            GraphicsUtil.drawImageAnchored(g, softKeyImage, leftKeyImgIndex * (softKeyImage.getWidth() / softKeyFrames.length), 0, softKeyImage.getWidth() / softKeyFrames.length,
                    softKeyImage.getHeight(), instance.leftKeyX, ScreenSize.height - 2, instance.leftKeyAnchor | Graphics.BOTTOM);
        }

        if (rightKeyImgIndex != -1)//当右边的软健不是-1时
        {
            GraphicsUtil.drawImageAnchored(g, softKeyImage, rightKeyImgIndex * (softKeyImage.getWidth() / softKeyFrames.length), 0, softKeyImage.getWidth() / softKeyFrames.length,
                    softKeyImage.getHeight(), instance.rightKeyX, ScreenSize.height - 2, instance.rightKeyAnchor | Graphics.BOTTOM);
        }
    }

}
