package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One level's playfield: background, cloud, the miner and the item targets. Items sit on a grid 9
 * cells wide, addressed by slot = row * 9 + column.
 */
public final class LevelScene {
  public GameState game = null;

  public Image background = null;
  public Image cloud = null;
  public int shakeOffset = 0;

  public int offsetY = 0;

  public Image playerImage = null;
  public Image hookImage = null;
  public Image hookStaticImage = null;

  public Mole miner = null;

  public int level = 0;

  public Image magmaImage = null;
  public int originX = 0;
  public int originY = 0;
  public int baseY = 0;

  public Vector items = new Vector();

  public Image[] itemImages = null;
  public Image appendImage = null;
  public int[][] itemSlots = null;

  public int startScore = 0;
  public int startLevel = 0;

  public int shakeAmplitude = 20;
  public boolean shaking = false;
  public int cloudX = 0;
  public int cloudY = 0;
  public int animPeriod = 40;
  public int frameCount = 0;
  public long lastCloudTime = 0L;

  /**
   * Records the score and level at entry. itemSlots gets one entry per item band of this level,
   * and buildSlots fills them later.
   */
  public LevelScene(GameState game, int level) {
    try {
      this.game = game;
      this.level = level;
      startScore = GameCanvas.score;
      startLevel = this.level;
      itemSlots = new int[AnimationTables.levelItemTypes[level].length][];
      lastCloudTime = System.currentTimeMillis();

      return;
    } catch (Exception ex) {
      ex.printStackTrace();

      return;
    }
  }

  public final void computeLayout() {
    // Subtraction binds before the shift, so this centres a 216-pixel-wide area. A 240-pixel
    // screen gives (240 - 216) >> 1 = 12.
    originX = ScreenSize.width - 216 >> 1;
    // originY is the bottom edge of the centred background, and baseY lies 168 pixels above it.
    // This needs game.levelScene.background to be loaded.
    originY = (ScreenSize.height - game.levelScene.background.getHeight() >> 1)
      + game.levelScene.background.getHeight();
    baseY = originY - 168;
  }

  /**
   * Picks distinct slots per band, bounded by 9 and 17, 18 and 44, and 45 and 62. It skips this
   * level's kind-11 slots so no two items share a cell. Counts come from row i while spawnItems
   * reads row level, so both must give the same lengths.
   */
  public final void buildSlots(int i) {
    itemSlots[0] = MathUtil.pickDistinctExcept(
      9,
      17,
      AnimationTables.levelItemTypes[i][0].length,
      AnimationTables.tntSlots[level]
    );
    itemSlots[1] = MathUtil.pickDistinctExcept(
      18,
      44,
      AnimationTables.levelItemTypes[i][1].length,
      AnimationTables.tntSlots[level]
    );
    itemSlots[2] = MathUtil.pickDistinctExcept(
      45,
      62,
      AnimationTables.levelItemTypes[i][2].length,
      AnimationTables.tntSlots[level]
    );
  }

  /**
   * Needs buildSlots to have filled every band. Slot 20, for example, becomes column 20 % 9 = 2,
   * row 20 / 9 = 2.
   */
  public final void spawnItems() {
    miner = new Mole(game);

    int i;
    int k;

    for (i = 0; i < itemSlots.length; i++) {
      for (k = 0; k < AnimationTables.levelItemTypes[level][i].length; k++) {
        items.addElement(
          new Target(
            game,
            AnimationTables.levelItemTypes[level][i][k],
            itemSlots[i][k] % 9,
            itemSlots[i][k] / 9
          )
        );
      }
    }

    // A first entry of -1 means the level has no kind-11 items. Otherwise they are appended after
    // all banded items.
    if (AnimationTables.tntSlots[level][0] != -1) {
      for (i = 0; i < AnimationTables.tntSlots[level].length; i++) {
        items.addElement(
          new Target(
            game,
            (byte) 11,
            AnimationTables.tntSlots[level][i] % 9,
            AnimationTables.tntSlots[level][i] / 9
          )
        );
      }
    }
  }

  public final void loadImages() {
    try {
      magmaImage = Image.createImage(ImagePaths.mineralImages[11]);
      playerImage = Image.createImage("/player.png");

      hookImage = Image.createImage(ImagePaths.hookImages[0]);
      hookStaticImage = Image.createImage(ImagePaths.hookImages[1]);

      appendImage = Image.createImage("/appendobject.png");

      itemImages =
        new Image[AnimationTables.levelTypes[level].length];

      for (int i = 0; i < itemImages.length; i++) {
        itemImages[i] = Image.createImage(
          ImagePaths.mineralImages[AnimationTables.levelTypes[level][i]]
        );
      }

      return;
    } catch (IOException ex) {
      ex.printStackTrace();

      return;
    }
  }

  /**
   * Needs spawnItems and loadImages to have run first, so that the miner and itemImages exist.
   */
  public final void initSprites() {
    miner.sprite = new SpriteAnimation(
      playerImage,
      AnimationTables.minerSequences,
      AnimationTables.minerFrames
    );

    miner.setState(1);
    miner.hookSprite = new SpriteAnimation(
      hookImage,
      AnimationTables.swingSequences,
      AnimationTables.swingFrames
    );

    miner.hookSprite.setSequence(0);

    for (int i = 0; i < items.size(); i++) {
      Target t;
      (t = (Target) items.elementAt(i)).view =
        new SpriteAnimation(
          itemImages[t.findTypeIndex()],
          AnimationTables.itemSequences[t.type],
          AnimationTables.itemFrames[t.type]
        );

      // Kinds 0 and 5 start in state 3, every other kind in state 0.
      if (t.type == 0 || t.type == 5) {
        t.setState((byte) 3);
      } else {
        t.setState((byte) 0);
      }
    }
  }

  /**
   * Orders items by bottom edge, lowest on screen last, so lower items paint over higher ones.
   * Every view must already be set by initSprites.
   */
  public final void sortItems() {
    if (items == null) {
      return;
    } else {
      for (int i = 0; i < items.size(); i++) {
        for (int k = i + 1; k < items.size(); k++) {
          if (
            ((Target) items.elementAt(i)).posY + ((Target) items.elementAt(i)).view.getHeight()
              >
                ((Target) items.elementAt(k)).posY + ((Target) items.elementAt(k)).view.getHeight()
          ) {
            Target t = (Target) items.elementAt(
              i
            );

            Target u = (Target) items.elementAt(
              k
            );

            items.setElementAt(u, i);
            items.setElementAt(t, k);
          }
        }
      }

      return;
    }
  }

  /**
   * The miner is painted first, so items cover it. A failure while painting the miner is ignored
   * and the items still draw.
   */
  private void paintItems(Graphics g) {
    try {
      miner.paint(g);
    } catch (Exception ex) {}

    try {
      for (int i = 0; i < items.size(); i++) {
        ((Target) items.elementAt(i)).draw(g);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Runs every second frame while shaking. The sign comes from the parity of the current offset,
   * not from the previous sign, so starting from 20 the offsets go -20, -19, 18, -17, 16. The
   * amplitude drops by one per step, and the shake ends with offset 0 once it reaches 1.
   */
  private void updateShake() {
    if (shaking && frameCount % 2 == 0) {
      shakeOffset = (shakeOffset % 2 == 0) ?
        (-shakeAmplitude) :
        (shakeAmplitude);
      if (shakeAmplitude > 1) {
        shakeAmplitude--;
      } else {
        shaking = false;
        shakeOffset = 0;
      }
    }
  }

  public final void startShake() {
    shakeOffset = 0;
    shakeAmplitude = 20;
    if (shakeOffset == 0) shakeOffset += shakeAmplitude;
    shaking = true;
  }

  private void paintBackground(Graphics g) {
    // Anchor 20 is TOP | LEFT. The background is centred and shifted sideways by the shake.
    GraphicsUtil.drawImageAnchored(
      g,
      background,
      0,
      0,
      background.getWidth(),
      background.getHeight(),
      shakeOffset + (ScreenSize.width - background.getWidth() >> 1),
      offsetY + (ScreenSize.height - background.getHeight() >> 1),
      20
    );
    // The cloud is not drawn in scenes 4, 5, 6 and 9
    if (
      GameState.state != 6 &&
      GameState.state != 9 &&
      GameState.state != 4 &&
      GameState.state != 5
    ) {
      // Level bands 1 to 4, 6 and 7 blink the cloud in place, while bands 0 and 5 move it in
      // updateCloud.
      if (
        level / 5 == 1 || level / 5 == 2 || level / 5 == 3 || level / 5 == 4 ||
          level / 5 == 6 || level / 5 == 7
      ) {
        // Blinking cloud: visible for 800 ms of every 1000 ms cycle
        if (System.currentTimeMillis() - lastCloudTime > 800L) {
          // Nothing is drawn during the hidden 200 ms. Reaching 1000 ms restarts the cycle, and
          // the cloud reappears on the next paint.
          if (System.currentTimeMillis() - lastCloudTime >= 1000L) {
            lastCloudTime = System.currentTimeMillis();

            return;
          } else {
            return;
          }
        }

        // Band 3 aligns the cloud to the background's right edge, band 2 to two fifths across,
        // band 7 to one fifth, and the others to the left edge.
        int aX = 0;
        if (level / 5 == 3) {
          aX = background.getWidth() - cloud.getWidth();
        } else if (level / 5 == 2) {
          aX = background.getWidth() * 2 / 5;
        } else if (level / 5 == 7) {
          aX = background.getWidth() / 5;
        }

        cloudX = shakeOffset + (ScreenSize.width - background.getWidth() >> 1) + aX;
      }

      GraphicsUtil.drawImageAnchored(
        g,
        cloud,
        0,
        0,
        cloud.getWidth(),
        cloud.getHeight(),
        cloudX,
        cloudY,
        20
      );

      return;
    }
  }

  /**
   * Runs every frame. cloudY follows offsetY so the cloud moves with the background.
   */
  private void updateCloud() {
    frameCount++;
    cloudY = offsetY + (ScreenSize.height - background.getHeight() >> 1);
    if (level / 5 == 0) {
      if (frameCount % animPeriod == 0) {
        // Every animPeriod frames the cloud toggles between the background's left edge and 10
        // pixels left of it. With animPeriod 40, that is one toggle per 40 frames.
        cloudX = (
            cloudX < shakeOffset +
              (ScreenSize.width - background.getWidth() >> 1) + 0
          ) ?
          (
            shakeOffset +
              (ScreenSize.width - background.getWidth() >> 1) +
              0
          ) :
          (
            shakeOffset +
              (ScreenSize.width - background.getWidth() >> 1) + 0
          ) -
          10;

        return;
      }
    } else if (level / 5 == 5) {
      // Band 5 drifts 2 pixels left per frame and wraps to the right screen edge once the cloud is
      // fully off the left side.
      if (cloudX > 2 - cloud.getWidth()) {
        cloudX -= 2;

        return;
      } else {
        cloudX = ScreenSize.width;

        return;
      }
    }
  }

  public final void paint(Graphics g) {
    try {
      paintBackground(g);
      paintItems(g);

      return;
    } catch (Exception ex) {

      return;
    }
  }

  /**
   * Items set to state 4 here are handled later in the same loop if they come after index i,
   * otherwise on the next frame, so blasts chain across frames.
   */
  public final void update() {
    updateShake();
    updateCloud();
    int i = 0;
    try {
      int k;

      try {
        for (i = 0; i < items.size(); i++) {
          ((Target) items.elementAt(i)).update();

          Target t;
          // An item in state 4 sets off kind-11 items and marks other items within its area as hit
          if (
            (t = (Target) items.elementAt(i)).state == 4 &&
              !t.finished
          ) {
            for (k = 0; k < items.size(); k++) {
              Target u;
              if ((u = (Target) items.elementAt(k)).state != 4) {
                if (u.type == 11) {
                  // Kind-11 items are tested with a 72-pixel square around their own position too,
                  // and they are set off instead of removed.
                  if (
                    MathUtil.collides(
                      new int[] {
                        t.posX - 24,
                        t.posY - 24,
                        72,
                        72,
                      },
                      new int[] {
                        u.posX - 24,
                        u.posY - 24,
                        72,
                        72,
                      }
                    )
                  ) {
                    u.setState((byte) 4);
                  }
                } else if (
                  MathUtil.collides(
                    new int[] {
                      t.posX - 24,
                      t.posY - 24,
                      72,
                      72,
                    },
                    new int[] {
                      u.posX,
                      u.posY,
                      u.view.getWidth(),
                      u.view.getHeight(),
                    }
                  )
                ) {
                  // Other items whose sprite box overlaps the 72-pixel square are only marked
                  // here. Removal happens in the next pass.
                  u.finished = true;
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      try {
        k = 0;

        for (; k < items.size(); k++) {
          if (((Target) items.elementAt(k)).finished) {
            ((Target) items.elementAt(k)).releaseView();
            items.removeElementAt(k);
            // Steps back so the element shifted into index k is not skipped.
            k--;
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      miner.update();

      return;
    } catch (Exception ex) {
      return;
    }
  }

  public final void handleInput() {
    miner.handleKeys();

    try {
      // Only the 65536 key acts here. Key state is cleared after pausing so the same press is not
      // read again.
      if (!KeyState.isDown(65536)) {
        if (KeyState.isDown(131072)) {

          return;
        }

        return;
      }

      game.pauseGame();
      KeyState.reset();

      return;
    } catch (Exception ex) {
      ex.printStackTrace();

      return;
    }
  }

  /**
   * Views are released before the vector is emptied. Afterwards items is null, which sortItems
   * checks for.
   */
  public final void release() {
    miner.release();
    miner = null;
    magmaImage = null;
    background = null;
    cloud = null;
    itemImages = null;
    if (items != null) {
      if (items.size() > 0) {
        int size = items.size();

        for (int i = 0; i < size; i++) {
          ((Target) items.elementAt(i)).releaseView();
        }

        items.removeAllElements();
      }

      items = null;
    }

    SystemUtil.collectGarbage();
  }
}
