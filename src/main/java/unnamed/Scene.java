package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
  public final GameCanvas game;
  public byte phase = 0;
  public byte stateCode;

  public Scene(GameCanvas game, byte stateCode) {
    this.game = game;
    this.stateCode = stateCode;
    phase = 0;
  }

  public abstract void enter();

  public abstract void exit();

  public abstract void pause();

  public abstract void releaseResources();

  public abstract void paint(Graphics graphics);

  public abstract void update();

  public abstract void tick();

  /**
   * Garbage is collected both before and after enter(), so whatever it drops or loads is swept at
   * once.
   */
  public final void restart() {
    SystemUtil.collectGarbage();
    enter();
    SystemUtil.collectGarbage();
  }
}
