/*
 * Draws the loading screen: the menu's scrolling background, a centred backdrop image, and a
 * number drawn with the spinner image just above centre. The constructor loads both images and the
 * menu background frames; unload drops the two images and runs a collection pass.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
    private Image spinner = null;
    private Image backdrop = null;

    public SplashScreen() {
        loadImages();
    }

    /**
     * Any exception while drawing is printed and swallowed, so a bad frame does not leave this
     * call.
     */
    public final void paint(Graphics g, int frameNum) {
        try {
            GraphicsUtil.fillRect(g, 0, 0, 0, ScreenSize.width, ScreenSize.height);
            MenuScreen.drawScrollingBackground(g, true);
            if (backdrop != null) {
                GraphicsUtil.drawImageAnchored(
                    g,
                    backdrop,
                    0,
                    0,
                    backdrop.getWidth(),
                    backdrop.getHeight(),
                    ScreenSize.width >> 1,
                    ScreenSize.height >> 1,
                    Graphics.HCENTER | Graphics.VCENTER
                );
            }

            paintSpinner(g, frameNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintSpinner(Graphics g, int frameNum) {
        // 41/4096 is close to 1/100, so this stays near frameNum: frameNum 50 gives 205000 >> 12 =
        // 50.
        int spinFrame = 100 * frameNum * 41 >> 12;

        if (spinner != null) {
            GraphicsUtil.drawNumber(
                g,
                spinner,
                spinFrame,
                ScreenSize.width >> 1,
                (ScreenSize.height >> 1) - GameCanvas.fontHeight,
                Graphics.HCENTER | Graphics.VCENTER,
                true,
                true
            );
        }
    }

    /**
     * An IOException on the backdrop skips loading the spinner and background frames; paint checks
     * both images for null.
     */
    private void loadImages() {
        try {
            backdrop = Image.createImage(ImagePaths.loadingImages[0]);
            spinner = Image.createImage(ImagePaths.loadingImages[1]);
            MenuScreen.loadBackgroundFrames();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void unload() {
        backdrop = null;
        spinner = null;
        SystemUtil.collectGarbage();
    }
}
