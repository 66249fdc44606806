/*
 * Runs one play session as a state machine kept in the static state field: tick loads a level step
 * by step and then runs the clock, update routes key input, and paint draws whatever the current
 * state shows. When updateTimer finds the time used up, it compares the score with the level's
 * target and picks one of three outcome states. A win leads to the shop, then to either a hint
 * screen or, after every fifth level, an animated balloon map, and then to another scene. A loss
 * allows a retry of the same level, and a retry can lengthen the next time limit. Images load
 * lazily when a screen opens and are set back to null when it closes, many in static MenuScreen
 * fields shared with other screens, so each draw method relies on its screen's open method having
 * run first.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Uses stateCode, phase and game from Scene; enter reads stateCode to pick the first state, and
 * phase doubles as loading progress.
 */
public final class GameState extends Scene {
   /**
    * Built during loading at phase 35 and released by releaseResources; paint, drawHud, the shop
    * and the hint screen read it without a null check, so they rely on loading having reached that
    * step.
    */
   public LevelScene levelScene = null;
   /**
    * Static, so the static helpers drawOutcomePrompt and leaveAllClear can read and set it. Values
    * used here: -1 idle, 0 loading, 1 playing, 4, 5 and 9 the three outcomes (win, lost and
    * all-win sounds), 6 paused, 7 shop, 8 hint, 10 balloon map.
    */
   public static int state = 0;
   /**
    * The image fields below are created on demand by the open methods and set to null by the
    * matching release methods, so a null field means the image has to be created again before it
    * is drawn.
    */
   public Image panelImage = null;
   public Image numberImage = null;
   public Image bombImage = null;
   public Image logoImage = null;
   public Image cardImage = null;
   public Image spriteSheet = null;
   public Image backgroundImage = null;
   public Image boardImage = null;
   public Image balloonImage = null;
   public Image hintImage = null;
   /**
    * Compared with 3 to decide whether a lost level may still be retried; both quit paths reset it
    * to 0.
    */
   public static int attempts = 0;
   /**
    * Set when loading finishes, so loading time does not count; updateTimer measures elapsed play
    * from it, less pausedTime.
    */
   public static long startTime = 0L;
   public int remainingSeconds = 0;
   public int timeLimit = 0;
   public long hintTime = 0L;
   /**
    * Time at which pauseGame opened the pause menu.
    */
   public static long pausedAt = 0L;
   public static int pauseDuration = 0;
   /**
    * Subtracted from a millisecond difference in updateTimer, so it counts milliseconds;
    * releaseResources sets it back to 0.
    */
   public static int pausedTime = 0;
   private int selectedIndex = 0;
   /**
    * Count of id-0 purchases, drawn as "x" plus the count beside the bomb icon in the HUD.
    */
   public static int bombCount = 0;
   public int itemCount = 0;
   /**
    * itemIds and itemPrices are parallel arrays of length itemCount for the current offer;
    * removeItem shrinks both at the same index, so entry i pairs an id with its price.
    */
   public int[] itemIds = null;
   public int[] itemPrices = null;
   /**
    * Wrap width for shop text, fixed when the object is built from the screen width and font
    * height at that moment.
    */
   private final int textWidth = ScreenSize.width / 2 + GameCanvas.fontHeight;
   /**
    * Set by a failed purchase; the board then shows a single message in place of the item text
    * until the selection moves.
    */
   private boolean cannotAfford = false;
   /**
    * Ids bought during the current shop visit, appended in purchase order.
    */
   public static int[] ownedItems = null;
   /**
    * Cached wrapped shop text. Every selection change, purchase or failed purchase sets it to null
    * so drawShop wraps new text on the next paint.
    */
   public Vector wrappedLines = null;
   /**
    * While true, drawHud alternates the bomb icon with a sprite frame for one second from
    * blinkStart, then clears this flag.
    */
   public boolean blinking = false;
   public long blinkStart = 0L;
   /**
    * hintState, lastHintItem and hintStreak track retries of one level: a retry sets hintState to
    * 2 and records the level in lastHintItem, and loadNextStep counts repeats in hintStreak to
    * size the time bonus. Both quit paths reset all three.
    */
   public static int hintState = -1;
   public static int lastHintItem = -1;
   public static int hintStreak = 0;
   /**
    * Number of wrapped lines the shop board shows at once, never more than the text has.
    */
   public int lineCount = 0;
   public int scrollIndex = 0;
   /**
    * Time of the last scroll step; drawShop advances the text once this is a second old.
    */
   public long scrollTime = 0L;
   /**
    * balloonX and balloonY are the balloon's drawing position; balloonIndex is the map point it
    * flies from, and selectedBalloon the point highlighted, which becomes balloonIndex + 1 on
    * arrival.
    */
   public int balloonX = 0;
   public int balloonY = 0;
   public int balloonIndex = 0;
   public int selectedBalloon = 0;
   /**
    * Counts updateBalloon calls; the balloon moves on every fifth one. Nothing here resets it
    * between maps.
    */
   public int tickCounter = 0;
   /**
    * Pixels moved per step, chosen in openBalloonMap from the starting point.
    */
   public int balloonStep = 0;
   /**
    * True once the balloon has arrived; pauseStart then times the two-second wait before the hint.
    */
   public boolean balloonPause = false;
   public long pauseStart = 0L;
   /**
    * blinkFrame counts HUD paints while blinking; blinkPeriod is the length in paints of one full
    * icon cycle.
    */
   public int blinkFrame = 0;
   public int blinkPeriod = 20;

   public GameState(GameCanvas canvas, byte sceneId) {
      super(canvas, sceneId);
   }

   /**
    * Picks the starting state from stateCode. -1 or 0 starts level loading behind a new splash
    * screen; 7 and 8 reopen the shop or the hint screen; any other code is stored as the state
    * without loading anything.
    */
   public final void enter() {
      if(this.stateCode == -1 || this.stateCode == 0) {
         state = 0;
         game.loadingScreen = new SplashScreen();
         return;
      }

      state = this.stateCode;
      if(state == 7) {
         openShop();
         return;
      }

      if(state == 8) {
         showHint(state);
      }

   }

   public final void exit() {
      KeyState.reset();
      // Leaving while a level is in play switches to state 6 through pauseGame, which stops the
      // sound and records pausedAt.
      if(state == 1) {
         this.pauseGame();
      }

   }

   public final void pause() {
      KeyState.reset();
   }

   /**
    * Stops sound, puts the shared menu in state 12, loads its images and enters state 6. The steps
    * run in order in one try, so if the menu switch throws, state stays as it was and pausedAt is
    * not recorded.
    */
   public final void pauseGame() {
      try {
         if(GameCanvas.soundManager != null) {
            GameCanvas.soundManager.stopPlaying();
         }

         MenuScreen.switchState((byte)12);
         loadGameImages();
         state = 6;
         pausedAt = System.currentTimeMillis();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Creates each pause-menu image only when its shared MenuScreen field is null, so repeated
    * pauses reuse them. An IOException skips every load after it, including loadBackgroundFrames.
    */
   private static void loadGameImages() {
      try {
         if(MenuScreen.altItemStrip == null) {
            MenuScreen.altItemStrip = Image.createImage(ImagePaths.pauseTextImages[0]);
         }

         if(MenuScreen.altSelectorStrip == null) {
            MenuScreen.altSelectorStrip = Image.createImage(ImagePaths.pauseTextImages[1]);
         }

         if(MenuScreen.itemBackground == null) {
            MenuScreen.itemBackground = Image.createImage(ImagePaths.noSelectFrameImages[0]);
         }

         if(MenuScreen.selectorFrame == null) {
            MenuScreen.selectorFrame = Image.createImage(ImagePaths.noSelectFrameImages[1]);
         }

         if(MenuScreen.contentImage == null) {
            MenuScreen.contentImage = Image.createImage("/content.png");
         }

         if(MenuScreen.helpImage == null) {
            MenuScreen.helpImage = Image.createImage("/title_help.png");
         }

         MenuScreen.loadBackgroundFrames();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads the outcome panel for state 4, 5 or 9 into the shared buttonImage and plays that
    * outcome's sound. Any other value only loads contentImage. The quit and retry paths in
    * handleOutcomeInput and leaveAllClear set both shared images back to null.
    */
   private void showOutcome(int newState) {
      try {
         if(MenuScreen.contentImage == null) {
            MenuScreen.contentImage = Image.createImage("/content.png");
         }

         if(newState == 4) {
            if(MenuScreen.buttonImage == null) {
               MenuScreen.buttonImage = Image.createImage(ImagePaths.winLostImages[0]);
            }

            GameCanvas.soundManager.play(GameCanvas.winSound, 1);
         } else if(newState == 5) {
            if(MenuScreen.buttonImage == null) {
               MenuScreen.buttonImage = Image.createImage(ImagePaths.winLostImages[1]);
            }

            GameCanvas.soundManager.play(GameCanvas.lostSound, 1);
         } else if(newState == 9) {
            if(MenuScreen.buttonImage == null) {
               MenuScreen.buttonImage = Image.createImage(ImagePaths.winLostImages[2]);
            }

            GameCanvas.soundManager.play(GameCanvas.allWinSound, 1);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      // state is set even when an image failed to load, so the outcome screen is entered either
      // way.
      state = newState;
   }

   /**
    * Draws the prompt under the outcome panel: soft keys for state 5, a centred line of text near
    * the bottom edge for state 4, and nothing for other states.
    */
   private static void drawOutcomePrompt(Graphics graphics) {
      try {
         if(state == 5) {
            // The retry soft key is shown only while attempts is below 3, matching the check in
            // handleOutcomeInput.
            if(attempts < 3) {
               GameCanvas.drawSoftKeys(graphics, 2, 4);
            } else {
               GameCanvas.drawSoftKeys(graphics, -1, 4);
            }
         } else if(state == 4) {
            TextUtil.drawOutlinedText(graphics, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.fontHolder, ScreenSize.width >> 1, ScreenSize.height - GameCanvas.fontHeight, 33, 16777215, 0);
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles keys on the win and loss screens. On a loss, key 131072 quits to scene 2, and key
    * 262144 or 65536 retries while attempts is below 3. On a win, any key raises the unlocked
    * level if needed, saves progress and opens the shop.
    */
   private void handleOutcomeInput() {
      try {
         if(state == 5) {
            if(KeyState.isDown(131072)) {
               // Quitting clears the retry tracking, so the next session starts without a time
               // bonus.
               attempts = 0;
               lastHintItem = -1;
               hintStreak = 0;
               hintState = -1;
               MenuScreen.buttonImage = null;
               MenuScreen.contentImage = null;
               state = -1;
               game.changeSceneWithArg((byte)2, (byte)2);
               return;
            }

            if(attempts < 3) {
               if(!KeyState.isDown(262144) && !KeyState.isDown(65536)) {
                  if(KeyState.isDown(131072)) {
                     return;
                  }
               } else {
                  MenuScreen.buttonImage = null;
                  MenuScreen.contentImage = null;
                  state = -1;
                  // The score goes back to its value at the level's start, so points from the
                  // failed run are dropped.
                  GameCanvas.score = this.levelScene.startScore;
                  // loadNextStep calls advanceLevelIndex, which raises levelIndex by one before
                  // LevelScene is built from it. Storing startLevel - 1 here therefore rebuilds the
                  // same level: a startLevel of 7 is stored as 6 and comes back as 7.
                  GameCanvas.levelIndex = this.levelScene.startLevel - 1;
                  // lastHintItem is kept once set, so it keeps naming the same level across
                  // repeated retries.
                  if(lastHintItem == -1) {
                     lastHintItem = this.levelScene.level;
                  }

                  // hintState 2 marks the coming load as a retry, which loadNextStep checks before
                  // adding time.
                  hintState = 2;
                  GameCanvas.instance.changeScene((byte)4);
               }
            }
         } else if(state == 4 && KeyState.anyDown()) {
            // level counts unlocked levels and is not raised past 40 here. For example, clearing
            // levelIndex 6 with level 7 makes level 8, while clearing levelIndex 3 leaves it at 7.
            if(GameCanvas.level < 40) {
               // The next level unlocks only when the level just cleared was the highest one
               // unlocked (levelIndex == level - 1). Replaying an earlier level only saves progress
               // and opens the shop.
               if(GameCanvas.levelIndex == GameCanvas.level - 1) {
                  ++GameCanvas.level;
               }

               // saveProgress runs after the unlock, so the raised level is the one stored.
               SaveData.saveProgress();
               openShop();
            } else if(GameCanvas.level == 40 && GameCanvas.levelIndex < 39) {
               openShop();
            }

            // Both shared outcome images are dropped here; openShop loads its own images.
            MenuScreen.buttonImage = null;
            MenuScreen.contentImage = null;
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }

   }

   /**
    * Draws the current state in layers: a full-screen fill for every state but loading, then a
    * backdrop for the hint, map and all-clear screens, then the state's own content. The title
    * overlay for 4, 5 and 9 comes last so it sits above the level.
    */
   public final void paint(Graphics graphics) {
      try {
         if(state == -1) {
            return;
         }

         if(state == 6 || state == 1 || state == 7 || state == 8 || state == 4 || state == 5 || state == 9 || state == 10) {
            GraphicsUtil.fillRect(graphics, 0, 0, 0, ScreenSize.width, ScreenSize.height);
         }

         if(state == 8) {
            MenuScreen.drawScrollingBackground(graphics, true);
         } else if(state == 10 || state == 9) {
            GameCanvas.drawLace(graphics, true, true);
         }

         switch(state) {
         case 0:
            game.loadingScreen.paint(graphics, phase);
            break;
         case 1:
            this.levelScene.paint(graphics);
            GameCanvas.drawLace(graphics, true, true);
            drawHud(graphics);
            break;
         case 4:
         case 5:
            this.levelScene.paint(graphics);
            GameCanvas.drawLace(graphics, true, true);
            drawHud(graphics);
            drawOutcomePrompt(graphics);
            break;
         // The paused view keeps the frozen level and HUD under the menu, and adds soft keys only
         // while the menu is in its state 12.
         case 6:
            this.levelScene.paint(graphics);
            drawHud(graphics);
            MenuScreen.drawState(graphics);
            if(MenuScreen.state == 12) {
               GameCanvas.drawSoftKeys(graphics, 0, -1);
            }
            break;
         case 7:
            drawShop(graphics);
            break;
         case 8:
            MenuScreen.drawTitleOverlay(graphics);
            int nextLevel = this.levelScene.level + 1;
            // This shows the target for the next level, targetScores[level + 1].
            GraphicsUtil.drawNumber(graphics, hintImage, AnimationTables.targetScores[nextLevel], (ScreenSize.width >> 1) - (MenuScreen.buttonImage.getWidth() >> 1) + 50, (ScreenSize.height - MenuScreen.buttonImage.getHeight()) / 2 + 25, 20, true, false);
            break;
         case 9:
            this.levelScene.paint(graphics);
            drawHud(graphics);
            TextUtil.drawOutlinedText(graphics, "\u6309\u4efb\u610f\u952e\u7ee7\u7eed", GameCanvas.fontHolder, ScreenSize.width >> 1, ScreenSize.height - GameCanvas.fontHeight, 33, 16777215, 0);
            break;
         case 10:
            drawBalloonMap(graphics);
         }

         if(state == 9 || state == 4 || state == 5) {
            MenuScreen.drawTitleOverlay(graphics);
         }

         return;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads the shop images, builds a new random offer with one price per id, and enters state 7.
    * The ids are sorted because drawShop and handleShopInput place items by id in a three-column
    * grid and step through them in index order.
    */
   private void openShop() {
      MenuScreen.loadBackgroundFrames();

      try {
         if(this.logoImage == null) {
            this.logoImage = Image.createImage(ImagePaths.storeImages[0]);
         }

         if(this.cardImage == null) {
            this.cardImage = Image.createImage(ImagePaths.storeImages[1]);
         }

         if(this.spriteSheet == null) {
            this.spriteSheet = Image.createImage(ImagePaths.storeImages[2]);
         }

         if(this.backgroundImage == null) {
            this.backgroundImage = Image.createImage(ImagePaths.storeImages[3]);
         }

         if(this.boardImage == null) {
            this.boardImage = Image.createImage(ImagePaths.storeImages[4]);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Gives lineCount a value before any text is wrapped; drawShop recomputes it for each new
      // text.
      this.lineCount = this.boardImage.getHeight() / GameCanvas.fontHeight;
      this.itemIds = null;
      this.itemPrices = null;
      ownedItems = null;
      // Purchases last only until the next shop visit. hasItem(2) is read while the next level
      // loads, and this line empties the list again.
      ownedItems = new int[0];
      // Item id 0 is offered only while fewer than five have been bought; buying one raises
      // bombCount. After that, ids are drawn from 1 upward only.
      if(bombCount < 5) {
         this.itemCount = MathUtil.randomInt(1, 6);
         this.itemIds = MathUtil.randomSample(0, 5, this.itemCount);
      } else {
         this.itemCount = MathUtil.randomInt(1, 5);
         this.itemIds = MathUtil.randomSample(1, 5, this.itemCount);
      }

      this.itemIds = MathUtil.sortAscending(this.itemIds);
      this.itemPrices = new int[this.itemCount];

      for(int i = 0; i < this.itemCount; ++i) {
         this.itemPrices[i] = ItemTable.randomPrice(this.itemIds[i]);
      }

      state = 7;
      // Starts the one-second scroll clock for the first description.
      this.scrollTime = System.currentTimeMillis();
   }

   /**
    * Charges the selected item's price, drops entry index from both parallel arrays and resets the
    * selection to the first item. The one caller passes selectedIndex, so the charge and the
    * removal refer to the same item; clearing wrappedLines makes the new first item's text appear.
    */
   private void removeItem(int index) {
      GameCanvas.score -= this.itemPrices[this.selectedIndex];
      --this.itemCount;
      this.selectedIndex = 0;
      if(this.wrappedLines != null) {
         this.wrappedLines.removeAllElements();
         this.wrappedLines = null;
      }

      this.itemIds = MathUtil.removeAt(this.itemIds, index);
      this.itemPrices = MathUtil.removeAt(this.itemPrices, index);
   }

   /**
    * Linear search that reads ownedItems.length, so ownedItems must be non-null; openShop sets it
    * to an empty array.
    */
   public static boolean hasItem(int itemId) {
      for(int i = 0; i < ownedItems.length; ++i) {
         if(ownedItems[i] == itemId) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns early until every background frame has loaded. Items sit in cells fixed by their id
    * (column id % 3, row id / 3), and the board below shows the selected item's name, price and
    * description, scrolled a line at a time, or a fixed message after a failed purchase.
    */
   private void drawShop(Graphics graphics) {
      if(MenuScreen.backgroundFrames == null) {
         return;
      }

      for(int i = 0; i < MenuScreen.backgroundFrames.length; ++i) {
         if(MenuScreen.backgroundFrames[i] == null) {
            return;
         }
      }

      MenuScreen.drawScrollingBackground(graphics, true);
      if(this.backgroundImage != null) {
         GraphicsUtil.drawImageAnchored(graphics, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), ScreenSize.width >> 1, ScreenSize.height - MenuScreen.backgroundFrames[0].getHeight() >> 1, 17);
      }

      // logoY centres the logo vertically and shifts it down by half a font height; boardY and
      // gridTop are both measured from it.
      int logoY = (ScreenSize.height - this.logoImage.getHeight() >> 1) + (GameCanvas.fontHeight >> 1);
      if(this.boardImage == null) {
         return;
      }

      int boardY = logoY + this.boardImage.getHeight() * 3 / 4;
      int gridTop = logoY - 18;
      GraphicsUtil.drawImageAnchored(graphics, this.boardImage, 0, 0, this.boardImage.getWidth(), this.boardImage.getHeight(), 5, boardY, 20);
      if(this.logoImage != null) {
         GraphicsUtil.drawImageAnchored(graphics, this.logoImage, 0, 0, this.logoImage.getWidth(), this.logoImage.getHeight(), ScreenSize.width >> 1, logoY, 17);
      }

      // items sit in a grid of three columns; the card marks the selected one
      if(this.itemCount > 0 && this.cardImage != null) {
         // The card is centred on the selected item's cell: it is offset by half the size
         // difference between the card and one sprite frame, then moved with the same column and
         // row spacing as the sprites.
         GraphicsUtil.drawImageAnchored(graphics, this.cardImage, 0, 0, this.cardImage.getWidth(), this.cardImage.getHeight(), ScreenSize.width / 5 - (this.cardImage.getWidth() - this.spriteSheet.getWidth() / 6) / 2 + this.itemIds[this.selectedIndex] % 3 * (this.cardImage.getWidth() + 7), gridTop - (this.cardImage.getHeight() - this.spriteSheet.getHeight()) / 2 + this.itemIds[this.selectedIndex] / 3 * (this.cardImage.getHeight() + 10), 20);
      }

      for(int i = 0; i < this.itemCount; ++i) {
         if(this.spriteSheet != null) {
            // Each frame is one sixth of the sheet width, so id n draws frame n. Cells are the
            // card width plus 7 apart across and the card height plus 10 down; for example, id 4
            // lands in column 1, row 1.
            GraphicsUtil.drawImageAnchored(graphics, this.spriteSheet, this.itemIds[i] * (this.spriteSheet.getWidth() / 6), 0, this.spriteSheet.getWidth() / 6, this.spriteSheet.getHeight(), ScreenSize.width / 5 + this.itemIds[i] % 3 * (this.cardImage.getWidth() + 7), gridTop + this.itemIds[i] / 3 * (this.cardImage.getHeight() + 10), 20);
         }
      }

      if(this.itemCount > 0) {
         if(this.wrappedLines == null) {
            if(this.cannotAfford) {
               // The failure text is the itemDescriptions entry at index ItemTable.itemCount, not
               // one picked by an item id.
               this.wrappedLines = TextUtil.wrapText(ItemTable.itemDescriptions[ItemTable.itemCount], GameCanvas.fontHolder, this.textWidth);
            } else {
               // The normal text joins the item's name, a fixed label, its price and its
               // description into one string before wrapping.
               this.wrappedLines = TextUtil.wrapText(ItemTable.itemNames[this.itemIds[this.selectedIndex]] + "\u4ef7\u683c" + this.itemPrices[this.selectedIndex] + ItemTable.itemDescriptions[this.itemIds[this.selectedIndex]], GameCanvas.fontHolder, this.textWidth);
            }

            // Each rebuilt text scrolls from its first line, and lineCount starts again as the
            // number of text rows that fit the board height. It is cut down to the text length so
            // short text is not read past its end.
            this.scrollIndex = 0;
            this.lineCount = this.boardImage.getHeight() / GameCanvas.fontHeight;
            if(this.lineCount > this.wrappedLines.size()) {
               this.lineCount = this.wrappedLines.size();
            }
         }

         if(this.wrappedLines != null) {
            byte margin = 5;
            // Scrolled text is indented by two space widths plus one pixel from the left margin.
            int textX = margin + GameCanvas.fontHolder.spaceWidth() * 2 + 1;

            for(int line = 0; line < this.lineCount; ++line) {
               if(this.cannotAfford) {
                  // The failure message is centred on the board, vertically by its full line
                  // count, and does not scroll.
                  TextUtil.drawOutlinedText(graphics, (String)this.wrappedLines.elementAt(line), GameCanvas.fontHolder, margin + this.boardImage.getWidth() / 2, boardY + (this.boardImage.getHeight() - this.wrappedLines.size() * GameCanvas.fontHeight) / 2 + line * GameCanvas.fontHeight, 17, 16777215, 0);
               } else {
                  // scroll the description by one line every second
                  if(System.currentTimeMillis() - this.scrollTime >= 1000L) {
                     if(this.scrollIndex < this.wrappedLines.size() - this.lineCount) {
                        ++this.scrollIndex;
                     } else {
                        this.scrollIndex = 0;
                     }

                     // Resetting the clock here means only the first line drawn in a paint can
                     // advance the scroll, so all lines of one paint share the same offset.
                     this.scrollTime = System.currentTimeMillis();
                  }

                  TextUtil.drawOutlinedText(graphics, (String)this.wrappedLines.elementAt(this.scrollIndex + line), GameCanvas.fontHolder, textX, boardY + (this.boardImage.getHeight() - this.lineCount * GameCanvas.fontHeight) / 2 + line * GameCanvas.fontHeight, 20, 16777215, 0);
               }
            }
         }
      }

      // The score footer sits below the background frame, centred on the screen width.
      TextUtil.drawOutlinedText(graphics, "\u73b0\u6709\u5206\u6570:" + GameCanvas.score, GameCanvas.fontHolder, ScreenSize.width >> 1, ScreenSize.height + MenuScreen.backgroundFrames[0].getHeight() >> 1, 33, 16711680, 16777215);
      GameCanvas.drawSoftKeys(graphics, 7, 1);
   }

   /**
    * Sets every shop image reference to null and releases the shared background frames; a later
    * screen that needs them loads them again.
    */
   private void releaseShopImages() {
      try {
         if(this.logoImage != null) {
            this.logoImage = null;
         }

         if(this.cardImage != null) {
            this.cardImage = null;
         }

         if(this.spriteSheet != null) {
            this.spriteSheet = null;
         }

         this.boardImage = null;
         this.backgroundImage = null;
         MenuScreen.releaseBackgroundFrames();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles shop keys. Without key 262144 or 65536 down, keys 1 and 2 move a grid row by id, keys
    * 4 and 8 step through the offer by index, and key 131072 leaves the shop. With either of those
    * two keys down, the selected item is bought if the score covers its price.
    */
   private void handleShopInput() {
      try {
         if(!KeyState.isDown(262144) && !KeyState.isDown(65536)) {
            if(KeyState.isDown(1)) {
               // itemIds is sorted, so index 0 holds the smallest id and no id three below it
               // exists.
               if(this.selectedIndex <= 0) {
                  return;
               }

               // Selects the item whose id is three less, the same column one row up; if that id
               // is not on offer, the selection stays. For example, from id 4 it moves to id 1
               // only if id 1 is offered.
               for(int i = 0; i < this.itemIds.length; ++i) {
                  if(this.itemIds[i] == this.itemIds[this.selectedIndex] - 3) {
                     this.selectedIndex = i;
                  }
               }

               if(this.wrappedLines != null) {
                  this.wrappedLines.removeAllElements();
                  this.wrappedLines = null;
               }

               this.cannotAfford = false;
            } else if(KeyState.isDown(2)) {
               // The last index holds the largest id, so no id three above it exists.
               if(this.selectedIndex >= this.itemIds.length - 1) {
                  return;
               }

               // Selects the item whose id is three more, one row down in the same column, if it
               // is on offer.
               for(int i = 0; i < this.itemIds.length; ++i) {
                  if(this.itemIds[i] == this.itemIds[this.selectedIndex] + 3) {
                     this.selectedIndex = i;
                  }
               }

               if(this.wrappedLines != null) {
                  this.wrappedLines.removeAllElements();
                  this.wrappedLines = null;
               }

               this.cannotAfford = false;
            } else if(KeyState.isDown(4)) {
               if(this.selectedIndex <= 0) {
                  return;
               }

               // Stepping by index follows the sorted ids, so it runs left to right and then row
               // by row.
               --this.selectedIndex;
               if(this.wrappedLines != null) {
                  this.wrappedLines.removeAllElements();
                  this.wrappedLines = null;
               }

               this.cannotAfford = false;
            } else if(KeyState.isDown(8)) {
               if(this.selectedIndex >= this.itemIds.length - 1) {
                  return;
               }

               ++this.selectedIndex;
               if(this.wrappedLines != null) {
                  this.wrappedLines.removeAllElements();
                  this.wrappedLines = null;
               }

               this.cannotAfford = false;
            } else {
               // Any other key does nothing.
               if(!KeyState.isDown(131072)) {
                  return;
               }

               // Shop images are released before the next screen loads its own.
               this.releaseShopImages();
               // When (level + 1) % 5 is 0 the balloon map opens, otherwise the hint screen. For
               // example, levels 4 and 9 open the map, while level 5 opens the hint.
               if((this.levelScene.level + 1) % 5 != 0) {
                  this.showHint(8);
                  return;
               }

               this.openBalloonMap();
            }
         } else {
            // With nothing left on offer, the buy keys do nothing.
            if(this.itemCount <= 0) {
               return;
            }

            // The score is spent as currency here. It is the same value drawn in the HUD and in
            // the shop footer.
            if(GameCanvas.score >= this.itemPrices[this.selectedIndex]) {
               // Buying id 0 counts toward the limit of five that openShop checks.
               if(this.itemIds[this.selectedIndex] == 0) {
                  ++bombCount;
               }

               // The id is recorded before removeItem shifts the arrays, while selectedIndex still
               // points at it.
               ownedItems = MathUtil.append(ownedItems, this.itemIds[this.selectedIndex]);
               this.removeItem(this.selectedIndex);
            } else {
               // Dropping the text makes drawShop wrap the failure message on the next paint.
               if(this.wrappedLines != null) {
                  this.wrappedLines.removeAllElements();
                  this.wrappedLines = null;
               }

               this.cannotAfford = true;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Loads the map images, places the balloon at the point for the group just finished and enters
    * state 10. balloonIndex is (level - 4) / 5, so level 4 gives point 0 and level 9 gives point
    * 1; updateBalloon then flies the balloon to the next point.
    */
   private void openBalloonMap() {
      if(MenuScreen.menuImages == null) {
         // The array is shared with MenuScreen and is created here when absent;
         // releaseBalloonImages sets it back to null.
         MenuScreen.menuImages = new Image[3];
      }

      try {
         if(this.balloonImage == null) {
            this.balloonImage = Image.createImage("/changemission_balloon.png");
         }

         for(int i = 0; i < MenuScreen.menuImages.length; ++i) {
            if(MenuScreen.menuImages[i] == null) {
               MenuScreen.menuImages[i] = Image.createImage(ImagePaths.progressImages[i]);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      state = 10;
      this.selectedBalloon = this.balloonIndex = (this.levelScene.level - 4) / 5;
      // The balloon sits a quarter of the marker strip's width right of the point, shifted left by
      // half of its own width less 6, with its bottom 2 pixels below the marker's vertical middle.
      // updateBalloon uses the same formula for its target point.
      this.balloonX = PointTable.POINTS[this.balloonIndex][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2;
      this.balloonY = (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[this.balloonIndex][1] - (this.balloonImage.getHeight() - 2);
      // Starting points 0, 1, 2 and 5 move 1 pixel per step, and 3, 4 and 6 move 2; any other
      // index keeps the previous balloonStep.
      if(this.balloonIndex != 0 && this.balloonIndex != 1 && this.balloonIndex != 2 && this.balloonIndex != 5) {
         if(this.balloonIndex == 3 || this.balloonIndex == 4 || this.balloonIndex == 6) {
            this.balloonStep = 2;
         }
      } else {
         this.balloonStep = 1;
      }

      this.balloonPause = false;
   }

   /**
    * Draws the centred map, one marker for each point reached so far, the balloon, the label for
    * selectedBalloon and guide lines from that marker. (level + 4) / 5 markers are drawn, so level
    * 12 shows points 0 to 2.
    */
   private void drawBalloonMap(Graphics graphics) {
      GraphicsUtil.drawImageAnchored(graphics, MenuScreen.menuImages[0], 0, 0, MenuScreen.menuImages[0].getWidth(), MenuScreen.menuImages[0].getHeight(), ScreenSize.width >> 1, ScreenSize.height >> 1, 3);

      for(int i = 0; i < (GameCanvas.level + 4) / 5; ++i) {
         if(this.selectedBalloon == i) {
            // menuImages[1] holds two marker frames side by side; the right half marks the
            // selected point and the left half marks the rest.
            GraphicsUtil.drawImageAnchored(graphics, MenuScreen.menuImages[1], MenuScreen.menuImages[1].getWidth() >> 1, 0, MenuScreen.menuImages[1].getWidth() >> 1, MenuScreen.menuImages[1].getHeight(), PointTable.POINTS[i][0], (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[i][1], 20);
         } else {
            GraphicsUtil.drawImageAnchored(graphics, MenuScreen.menuImages[1], 0, 0, MenuScreen.menuImages[1].getWidth() >> 1, MenuScreen.menuImages[1].getHeight(), PointTable.POINTS[i][0], (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[i][1], 20);
         }
      }

      GraphicsUtil.drawImageAnchored(graphics, this.balloonImage, 0, 0, this.balloonImage.getWidth(), this.balloonImage.getHeight(), this.balloonX, this.balloonY, 20);
      // menuImages[2] is a vertical strip with one label per map point, each a POINTS.length-th of
      // its height. The selected label is placed one sixth of the map height above the map's
      // bottom edge.
      GraphicsUtil.drawImageAnchored(graphics, MenuScreen.menuImages[2], 0, this.selectedBalloon * (MenuScreen.menuImages[2].getHeight() / PointTable.POINTS.length), MenuScreen.menuImages[2].getWidth(), MenuScreen.menuImages[2].getHeight() / PointTable.POINTS.length, ScreenSize.width >> 1, (ScreenSize.height + MenuScreen.menuImages[0].getHeight()) / 2 - MenuScreen.menuImages[0].getHeight() / 6, 3);
      if(this.selectedBalloon > 3 && this.selectedBalloon < 7) {
         // For points 4 to 6 the horizontal guide starts one marker frame width right of the
         // point, and for points 0 to 3 it starts at the point's x. Both run at the marker's
         // middle height to the screen centre.
         GraphicsUtil.drawLine(graphics, 3945640, PointTable.POINTS[this.selectedBalloon][0] + (MenuScreen.menuImages[1].getWidth() >> 1), (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1] + MenuScreen.menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1] + MenuScreen.menuImages[1].getHeight() / 2);
      } else if(this.selectedBalloon <= 3 && this.selectedBalloon >= 0) {
         GraphicsUtil.drawLine(graphics, 3945640, PointTable.POINTS[this.selectedBalloon][0], (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1] + MenuScreen.menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1] + MenuScreen.menuImages[1].getHeight() / 2);
      }

      // Point 7 gets a vertical line from its own top down to the label; every other point gets
      // one from its marker's middle height down the screen centre.
      if(this.selectedBalloon == 7) {
         GraphicsUtil.drawLine(graphics, 3945640, ScreenSize.width >> 1, (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1], ScreenSize.width >> 1, (ScreenSize.height + MenuScreen.menuImages[0].getHeight()) / 2 - MenuScreen.menuImages[0].getHeight() / 6 + MenuScreen.menuImages[1].getHeight() / 2);
      } else {
         GraphicsUtil.drawLine(graphics, 3945640, ScreenSize.width >> 1, (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + PointTable.POINTS[this.selectedBalloon][1] + MenuScreen.menuImages[1].getHeight() / 2, ScreenSize.width >> 1, (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (ScreenSize.height + MenuScreen.menuImages[0].getHeight()) / 2 - MenuScreen.menuImages[0].getHeight() / 6 - MenuScreen.menuImages[2].getHeight() / 2 + MenuScreen.menuImages[1].getHeight() / 2);
      }

   }

   // moves the balloon toward the next map point every fifth tick, then pauses there
   private void updateBalloon() {
      // After arrival the map waits two seconds, then frees its images and opens the hint.
      // showHint changes state to 8, so tick stops calling this method.
      if(this.balloonPause) {
         if(System.currentTimeMillis() - this.pauseStart >= 2000L) {
            this.releaseBalloonImages();
            this.showHint(8);
         }

      } else {
         // Each case targets point balloonIndex + 1, using the start formula from openBalloonMap
         // less one step. Once the balloon has gone past that limit on an axis the case checks, it
         // stops, selects the next point and starts the pause timer.
         ++this.tickCounter;
         switch(this.balloonIndex) {
         case 0:
            if(this.tickCounter % 5 == 0) {
               // For example, moving left with step 2 toward a target x of 30, the limit is 28:
               // the balloon goes 40, 38, ..., 28, 26 on every fifth tick, and the check stops it
               // at 26.
               if(this.balloonX < PointTable.POINTS[1][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep || this.balloonY < (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[1][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 1;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX >= PointTable.POINTS[1][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX -= this.balloonStep;
               }

               if(this.balloonY >= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[1][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY -= this.balloonStep;
                  return;
               }
            }
            break;
         case 1:
            if(this.tickCounter % 5 == 0) {
               if(this.balloonX > PointTable.POINTS[2][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep || this.balloonY < (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[2][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 2;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX <= PointTable.POINTS[2][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX += this.balloonStep;
               }

               if(this.balloonY >= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[2][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY -= this.balloonStep;
                  return;
               }
            }
            break;
         case 2:
            if(this.tickCounter % 5 == 0) {
               if(this.balloonX < PointTable.POINTS[3][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep || this.balloonY < (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[3][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 3;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX >= PointTable.POINTS[3][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX -= this.balloonStep;
               }

               if(this.balloonY >= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[3][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY -= this.balloonStep;
                  return;
               }
            }
            break;
         case 3:
            if(this.tickCounter % 5 == 0) {
               // From points 3 and 4 only the horizontal position decides arrival; the vertical
               // step still runs while the balloon is on the moving side of the target line.
               if(this.balloonX < PointTable.POINTS[4][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 4;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX >= PointTable.POINTS[4][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX -= this.balloonStep;
               }

               if(this.balloonY >= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[4][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY -= this.balloonStep;
                  return;
               }
            }
            break;
         case 4:
            if(this.tickCounter % 5 == 0) {
               if(this.balloonX < PointTable.POINTS[5][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 5;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX >= PointTable.POINTS[5][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX -= this.balloonStep;
               }

               if(this.balloonY <= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[5][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY += this.balloonStep;
                  return;
               }
            }
            break;
         case 5:
            if(this.tickCounter % 5 == 0) {
               // From points 5 and 6 the balloon moves right and down, so arrival is tested with
               // greater-than on both axes.
               if(this.balloonX > PointTable.POINTS[6][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep || this.balloonY > (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[6][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 6;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX <= PointTable.POINTS[6][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX += this.balloonStep;
               }

               if(this.balloonY <= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[6][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY += this.balloonStep;
                  return;
               }
            }
            break;
         case 6:
            if(this.tickCounter % 5 == 0) {
               if(this.balloonX > PointTable.POINTS[7][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep || this.balloonY > (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[7][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonPause = true;
                  this.selectedBalloon = 7;
                  this.pauseStart = System.currentTimeMillis();
                  return;
               }

               if(this.balloonX <= PointTable.POINTS[7][0] + (MenuScreen.menuImages[1].getWidth() >> 2) - (this.balloonImage.getWidth() - 6) / 2 - this.balloonStep) {
                  this.balloonX += this.balloonStep;
               }

               if(this.balloonY <= (ScreenSize.height - MenuScreen.menuImages[0].getHeight()) / 2 + (MenuScreen.menuImages[1].getHeight() >> 1) + PointTable.POINTS[7][1] - (this.balloonImage.getHeight() - 2) - this.balloonStep) {
                  this.balloonY += this.balloonStep;
                  return;
               }
            }
         }

      }
   }

   /**
    * Clears the balloon and each shared map image, then the shared array itself, so openBalloonMap
    * must create the array again next time.
    */
   private void releaseBalloonImages() {
      this.balloonImage = null;
      if(MenuScreen.menuImages != null) {
         for(int i = 0; i < MenuScreen.menuImages.length; ++i) {
            MenuScreen.menuImages[i] = null;
         }

         MenuScreen.menuImages = null;
      }

   }

   /**
    * Enters newState first, then loads the hint panel, its backing, the digit image for the target
    * score and the background frames, and records hintTime for the three-second timeout. Images
    * already present are reused.
    */
   private void showHint(int newState) {
      state = newState;

      try {
         if(MenuScreen.buttonImage == null) {
            MenuScreen.buttonImage = Image.createImage("/qure_hint.png");
         }

         if(MenuScreen.contentImage == null) {
            MenuScreen.contentImage = Image.createImage("/content.png");
         }

         if(this.hintImage == null) {
            this.hintImage = Image.createImage(ImagePaths.hintImages[1]);
         }

         MenuScreen.loadBackgroundFrames();
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.hintTime = System.currentTimeMillis();
   }

   /**
    * Frees the hint screen's images. hintState 1 is reset to -1, while the 2 set by a retry is
    * left for loadNextStep to read.
    */
   private void hideHint() {
      if(hintState == 1) {
         hintState = -1;
      }

      if(MenuScreen.buttonImage != null) {
         MenuScreen.buttonImage = null;
      }

      if(MenuScreen.contentImage != null) {
         MenuScreen.contentImage = null;
      }

      if(this.hintImage != null) {
         this.hintImage = null;
      }

      MenuScreen.releaseBackgroundFrames();
   }

   /**
    * After three seconds on the hint screen, frees it and switches to scene 3.
    */
   private void updateHintTimeout() {
      if(System.currentTimeMillis() - this.hintTime >= 3000L) {
         this.hideHint();
         game.changeScene((byte)3);
      }
   }

   /**
    * Creates, when absent, the bomb icon, the digit strip, the shop sprite sheet and the HUD label
    * panel; drawHud reads all four without null checks.
    */
   private void loadHudImages() {
      try {
         if(this.bombImage == null) {
            this.bombImage = Image.createImage("/bomb_number.png");
         }

         if(this.numberImage == null) {
            this.numberImage = Image.createImage(ImagePaths.hintImages[0]);
         }

         // The HUD draws frame 0 of the shop sprite sheet while blinking. releaseShopImages frees
         // that sheet when leaving the shop, so it is loaded again before each level.
         if(this.spriteSheet == null) {
            this.spriteSheet = Image.createImage(ImagePaths.storeImages[2]);
         }

         if(this.panelImage == null) {
            this.panelImage = Image.createImage("/gmaetxt.png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Draws the bomb counter beside the miner, four labels with their numbers around the level
    * background, and then the miner's points. hudTop is the top edge of the vertically centred
    * background.
    */
   private void drawHud(Graphics graphics) {
      int hudTop = ScreenSize.height - this.levelScene.background.getHeight() >> 1;
      if(this.blinking) {
         ++this.blinkFrame;
         if(System.currentTimeMillis() - this.blinkStart <= 1000L) {
            // blinkFrame counts paints, so the swap rate follows the frame rate: with blinkPeriod
            // 20, paints 0-9 of every 20 show sprite frame 0 and paints 10-19 show the bomb icon.
            if(this.blinkFrame % this.blinkPeriod < this.blinkPeriod / 2) {
               GraphicsUtil.drawImageAnchored(graphics, this.spriteSheet, 0 * (this.spriteSheet.getWidth() / 6), 0, this.spriteSheet.getWidth() / 6, this.spriteSheet.getHeight(), this.levelScene.miner.baseX + (this.levelScene.miner.sprite.getWidth() >> 1), (ScreenSize.height - this.levelScene.background.getHeight()) / 2 + 50, 36);
            } else {
               GraphicsUtil.drawImageAnchored(graphics, this.bombImage, 0, 0, this.bombImage.getWidth(), this.bombImage.getHeight(), this.levelScene.miner.baseX + (this.levelScene.miner.sprite.getWidth() >> 1), (ScreenSize.height - this.levelScene.background.getHeight()) / 2 + 50, 36);
            }
         } else {
            // After one second blinking stops; this paint draws no icon, and later paints fall
            // back to the plain bomb icon.
            this.blinking = false;
         }
      } else {
         GraphicsUtil.drawImageAnchored(graphics, this.bombImage, 0, 0, this.bombImage.getWidth(), this.bombImage.getHeight(), this.levelScene.miner.baseX + (this.levelScene.miner.sprite.getWidth() >> 1), (ScreenSize.height - this.levelScene.background.getHeight()) / 2 + 50, 36);
      }

      // The count sits right of the icon, offset by one sprite-sheet frame width.
      TextUtil.drawOutlinedText(graphics, "x" + bombCount, GameCanvas.fontHolder, this.levelScene.miner.baseX + (this.levelScene.miner.sprite.getWidth() >> 1) + this.spriteSheet.getWidth() / 6, (ScreenSize.height - this.levelScene.background.getHeight()) / 2 + 50, 36, 16777215, 0);
      // Of the states that draw the HUD (1, 4, 5, 6, 9), only state 1 shows these soft keys.
      if(state != 6 && state != 5 && state != 4 && state != 9) {
         GameCanvas.drawSoftKeys(graphics, 6, -1);
      }

      // panelImage holds four labels side by side, each a quarter of its width. Labels 0 and 1
      // stack at the background's left edge, and labels 2 and 3 at its right edge, inset by two
      // digit widths of numberImage, which holds ten digits across.
      GraphicsUtil.drawImageAnchored(graphics, this.panelImage, 0, 0, this.panelImage.getWidth() / 4, this.panelImage.getHeight(), ScreenSize.width - this.levelScene.background.getWidth() >> 1, hudTop, 20);
      GraphicsUtil.drawImageAnchored(graphics, this.panelImage, this.panelImage.getWidth() / 4 * 1, 0, this.panelImage.getWidth() / 4, this.panelImage.getHeight(), ScreenSize.width - this.levelScene.background.getWidth() >> 1, hudTop + this.panelImage.getHeight(), 20);
      // Left column: this level's target score, then the current score; right column: seconds
      // left, then the level number.
      GraphicsUtil.drawNumber(graphics, this.numberImage, AnimationTables.targetScores[this.levelScene.level], (ScreenSize.width - this.levelScene.background.getWidth() >> 1) + this.panelImage.getWidth() / 4, hudTop + 3, 20, false, false);
      GraphicsUtil.drawNumber(graphics, this.numberImage, GameCanvas.score, (ScreenSize.width - this.levelScene.background.getWidth() >> 1) + this.panelImage.getWidth() / 4, hudTop + this.panelImage.getHeight() + 3, 16, false, false);
      GraphicsUtil.drawImageAnchored(graphics, this.panelImage, this.panelImage.getWidth() / 4 * 2, 0, this.panelImage.getWidth() / 4, this.panelImage.getHeight(), (ScreenSize.width + this.levelScene.background.getWidth() >> 1) - this.numberImage.getWidth() / 10 * 2, hudTop, 24);
      GraphicsUtil.drawImageAnchored(graphics, this.panelImage, this.panelImage.getWidth() / 4 * 3, 0, this.panelImage.getWidth() / 4, this.panelImage.getHeight(), (ScreenSize.width + this.levelScene.background.getWidth() >> 1) - this.numberImage.getWidth() / 10 * 2, hudTop + this.panelImage.getHeight(), 24);
      GraphicsUtil.drawNumber(graphics, this.numberImage, this.remainingSeconds, ScreenSize.width + this.levelScene.background.getWidth() >> 1, hudTop + 3, 24, false, false);
      // The level shown is levelScene.level + 1, so the first level reads 1.
      GraphicsUtil.drawNumber(graphics, this.numberImage, this.levelScene.level + 1, ScreenSize.width + this.levelScene.background.getWidth() >> 1, hudTop + this.panelImage.getHeight() + 3, 24, false, false);
      this.levelScene.miner.paintPoints(graphics);
   }

   /**
    * Routes input by state. Loading, hint and map screens take no input here; in state 6 the
    * shared menu handles keys.
    */
   public final void update() {
      try {
         switch(state) {
         case 0:
            return;
         case 1:
            this.levelScene.handleInput();
            break;
         case 4:
         case 5:
            this.handleOutcomeInput();
            break;
         case 6:
            MenuScreen.updateState();
            break;
         case 7:
            this.handleShopInput();
            break;
         case 9:
            leaveAllClear();
         case 2:
         case 3:
         case 8:
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * On any key after the final level, clears the retry tracking and the outcome images, then goes
    * to scene 2 with argument 2, as the quit path in handleOutcomeInput does.
    */
   private static void leaveAllClear() {
      if(KeyState.anyDown()) {
         attempts = 0;
         lastHintItem = -1;
         hintStreak = 0;
         hintState = -1;
         MenuScreen.buttonImage = null;
         MenuScreen.contentImage = null;
         state = -1;
         GameCanvas.instance.changeSceneWithArg((byte)2, (byte)2);
      }

   }

   /**
    * Runs timed work once per tick: loading steps, the level update and clock, the pause menu's
    * auto-advance, the hint timeout and the balloon flight.
    */
   public final void tick() {
      try {
         if(state == -1) {
            return;
         }

         switch(state) {
         case 0:
            this.loadNextStep();
            break;
         case 1:
            this.levelScene.update();
            this.updateTimer();
            break;
         case 6:
            MenuScreen.checkAutoAdvance();
            break;
         case 8:
            this.updateHintTimeout();
            break;
         case 10:
            this.updateBalloon();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void updateTimer() {
      // For example, with timeLimit 60, 45,500 ms since startTime and pausedTime 5,000, integer
      // division gives (45,500 - 5,000) / 1000 = 40, leaving 20 seconds.
      this.remainingSeconds = (int)(this.timeLimit - (System.currentTimeMillis() - startTime - pausedTime) / 1000L);
      // When time runs out, the outcome depends on the score. A score below this level's target
      // from targetScores gives state 5. The last level (level 40, levelIndex 39) gives state
      // 9, and any other level gives state 4.
      if(this.remainingSeconds < 1) {
         if(GameCanvas.score < AnimationTables.targetScores[this.levelScene.level]) {
            state = 5;
         } else if(GameCanvas.level == 40 && GameCanvas.levelIndex == 39) {
            state = 9;
         } else {
            state = 4;
         }

         // showOutcome takes the state out of 1, so tick stops calling this method and the outcome
         // is chosen once per level.
         this.showOutcome(state);
      } else if(this.remainingSeconds <= 10 && !GameCanvas.soundManager.isAnyPlaying()) {
         GameCanvas.soundManager.play(GameCanvas.timeSound, -1);
      }

   }

   /**
    * Returns to state -1, where paint and tick do nothing, clears pausedTime and every image,
    * releases the level and then requests garbage collection. Static progress such as attempts,
    * bombCount and ownedItems keeps its value.
    */
   public final void releaseResources() {
      state = -1;
      pausedTime = 0;
      this.bombImage = null;
      this.panelImage = null;
      this.numberImage = null;
      this.logoImage = null;
      this.cardImage = null;
      this.spriteSheet = null;
      this.backgroundImage = null;
      this.boardImage = null;
      this.balloonImage = null;
      MenuScreen.releaseCommonImages();
      this.hintImage = null;
      if(this.levelScene != null) {
         this.levelScene.release();
         this.levelScene = null;
      }

      SystemUtil.collectGarbage();
   }

   private static void advanceLevelIndex() {
      if(GameCanvas.levelIndex < 39) {
         // levelIndex is capped at 39, so at most 40 levels (indices 0 to 39) are played.
         ++GameCanvas.levelIndex;
      }

   }

   // loads the level in steps, one step per tick, while the splash screen shows progress
   private void loadNextStep() {
      try {
         // A phase above 100 leaves nothing for this method to do.
         if(phase > 100) {
            return;
         }

         // Each step raises phase to its mark and returns, so one tick runs one step and the
         // splash screen shows phase as progress: 10, 15, 35, 60, 70, 80, 90, 100, and then
         // finishing.
         if(phase < 10) {
            // ownedItems stays null until the shop has been visited once, so it is checked before
            // hasItem reads its length.
            if(ownedItems != null && ownedItems.length > 0 && hasItem(2)) {
               // The base limit is 75 seconds when item id 2 was bought on the last shop visit,
               // and 60 otherwise.
               this.timeLimit = 75;
            } else {
               this.timeLimit = 60;
            }

            this.loadHudImages();
            phase = 10;
            return;
         }

         if(phase < 15) {
            advanceLevelIndex();
            phase = 15;
            return;
         }

         if(phase < 35) {
            // levelIndex picks the layout, and level / 5 picks the background and cloud for each
            // group of five: levels 0-4 use group 0, levels 5-9 group 1.
            this.levelScene = new LevelScene(this, GameCanvas.levelIndex);
            this.levelScene.buildSlots(this.levelScene.level);
            this.levelScene.background = Image.createImage(ImagePaths.mapBuildImages[this.levelScene.level / 5][0]);
            this.levelScene.cloud = Image.createImage(ImagePaths.mapBuildImages[this.levelScene.level / 5][1]);
            this.levelScene.computeLayout();
            phase = 35;
            return;
         }

         if(phase < 60) {
            this.levelScene.spawnItems();
            phase = 60;
            return;
         }

         if(phase < 70) {
            this.levelScene.loadImages();
            phase = 70;
            return;
         }

         if(phase < 80) {
            // Retry tracking is cleared when this level differs from the one last retried, so the
            // bonus grows only across retries of a single level.
            if(lastHintItem != -1 && lastHintItem != this.levelScene.level) {
               lastHintItem = -1;
               hintStreak = 0;
            }

            if(hintState == 2 && SendScreen.allSent && lastHintItem == this.levelScene.level) {
               ++hintStreak;
               // Each qualifying retry of the same level adds a growing bonus on top of the base
               // limit set at phase 10. With a base of 60, the first retry gets 70 seconds, the
               // second 80 and the third 90. The bonus needs hintState 2, which handleOutcomeInput
               // sets on retry, and SendScreen.allSent.
               this.timeLimit += hintStreak * 10;
            }

            phase = 80;
            return;
         }

         if(phase < 90) {
            this.levelScene.initSprites();
            this.levelScene.sortItems();
            phase = 90;
            return;
         }

         // After step 90, one tick sets phase to 100 and the next ends here: it frees the splash
         // screen and background frames, enters play and starts the clock.
         if(phase >= 100) {
            MenuScreen.releaseBackgroundFrames();
            game.loadingScreen.unload();
            game.loadingScreen = null;
            state = 1;
            startTime = System.currentTimeMillis();
            return;
         }

         phase = 100;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
