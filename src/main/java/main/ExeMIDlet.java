/*
 * Boots the game: the first startApp builds the shared GameCanvas, starts it and shows it, while
 * destroyApp drops that reference and ends the MIDlet. GetAppInfo copies descriptor properties
 * into static fields, and WebRequest hands a URL to the platform.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class ExeMIDlet extends MIDlet {
    /**
     * Static so other classes can reach the running canvas; null before the first start and after
     * destroyApp.
     */
    public static GameCanvas canvas = null;

    private boolean firstStart = true;
    //________for, GMG api
    public static String Version = null;
    public static String GameName = null;
    public static String Url = null;
    public static final String LINK_PARAM = "URL_ECAP_GMG";
    public static boolean SUPPORT_GMG = false;
    //________for, GMG api

    public ExeMIDlet() {
    }

    public void startApp() {

        // Stops a second canvas being built when startApp runs again after a pause; the flag
        // clears even if construction throws, so it is not retried.
        if (firstStart) {
            try {
                canvas = new GameCanvas(this);
                canvas.start();
                Display.getDisplay(this).setCurrent(canvas);

            } catch (Exception e) {
                e.printStackTrace();
            }

            firstStart = false;
        }


    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas = null;
        notifyDestroyed();
    }

    //MARK 获得游戏相关信息信息
    public void GetAppInfo() {
        try {
            GameName = this.getAppProperty("MIDlet-Name");
            Version = this.getAppProperty("MIDlet-Version");
            Url = this.getAppProperty(LINK_PARAM);
            if (Url != null) {
                SUPPORT_GMG = true;
            } else {
                SUPPORT_GMG = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //MARK 打开URL
    public void WebRequest(String url) {
        try {
            this.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
