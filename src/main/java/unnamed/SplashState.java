package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows each logo for 2000 ms on a background taken from bgColor, one entry per logo.
 */
public final class SplashState extends Scene {
  /**
   * 16777215 is 0xFFFFFF, white. With one entry, one logo is shown before progress is loaded and
   * scene 2 starts.
   */
  private final int[] bgColor = {16777215};
  private int index = 0;
  private long shownAt = 0L;
  private Image splashImage = null;

  public SplashState(GameCanvas game, byte stateCode) {
    super(game, stateCode);
  }

  public final void enter() {
    loadSplashImage();
    shownAt = System.currentTimeMillis();
  }

  /**
   * Also loads the shared MenuScreen arrow if it is still unset.
   */
  private void loadSplashImage() {
    try {
      if (splashImage == null) {
        splashImage = Image.createImage(ImagePaths.logoImages[0]);
      }
      if (MenuScreen.arrowImage == null) {
        MenuScreen.arrowImage = Image.createImage("/arrow.png");
      }

      return;
    } catch (IOException ex) {
      ex.printStackTrace();

      return;
    }
  }

  public final void exit() {}

  public final void pause() {}

  public final void releaseResources() {
    splashImage = null;
    SystemUtil.collectGarbage();
  }

  public final void paint(Graphics g) {
    GraphicsUtil.fillRect(g, bgColor[0], 0, 0, ScreenSize.width, ScreenSize.height);
    if (splashImage != null) {
      // Anchor 3 is HCENTER | VCENTER, which centres the logo on screen.
      GraphicsUtil.drawImageAnchored(
        g,
        splashImage,
        0,
        0,
        splashImage.getWidth(),
        splashImage.getHeight(),
        ScreenSize.width >> 1,
        ScreenSize.height >> 1,
        3
      );
    }
  }

  public final void update() {}

  /**
   * After 2000 ms the current logo is dropped and the next one is loaded on the same tick. Past
   * the last entry, it moves on to scene 2 instead.
   */
  public final void tick() {
    if (System.currentTimeMillis() - shownAt >= 2000L) {
      splashImage = null;
      index++;
      if (index >= bgColor.length) {
        SaveData.loadProgress();
        game.changeScene((byte) 2);
        return;
      }

      shownAt = System.currentTimeMillis();
    }

    if (splashImage == null) {
      try {
        splashImage = Image.createImage(ImagePaths.logoImages[index]);

        return;
      } catch (IOException ex) {
        ex.printStackTrace();

        return;
      }
    }
  }
}
