/*
 * Runs the player's hook thrower: a base that slides between x 85 and 155 while the hook swings, a
 * throw along the swing angle, and a pull back that scores whatever was caught. update drives a
 * three-state machine once per tick, handleKeys turns key presses into a throw or a bomb, and
 * paint and paintPoints draw the current state. The hook tip lives in drawX and drawY, and the
 * caught target in targetIndex as an index into game.levelScene.items. Scoring writes the shared
 * GameCanvas.score and GameState.bombCount. Pull-back pacing comes from setInterval, which turns a
 * target's pull speed into one step every interval / speedScale ticks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Mole
{
    public GameState game = null;
    
    public SpriteAnimation sprite = null;
    
    public int baseX = 0;
    
    /**
     * Y of the rope anchor, fixed at construction; the pull ends when the hook rises back to it.
     */
    private final byte baseY;
    
    /**
     * Direction of the base slide in state 1; true also selects sprite sequence 1 instead of 0.
     */
    public boolean movingRight = false;
    
    /**
     * 1 swings the hook while the base slides, 2 moves the hook out along its angle, and 3 pulls
     * it back. Set it through setState so that the sprite sequence follows.
     */
    public byte state = 0;
    
    public SpriteAnimation hookSprite = null;
    
    /**
     * Hook tip; it equals the base in state 1 and is moved by moveStep and moveBack otherwise.
     */
    public int drawX = 0;
    
    public int drawY = 0;
    
    /**
     * Per-step distances from setTrajectory, never negative; motion decides their signs.
     */
    public int speedX = 0;
    
    public int speedY = 0;
    
    /**
     * 1 moves left and down, 2 straight down, 3 right and down (screen y grows downward); it stays
     * 0 until the first throw.
     */
    public byte motion = 0;
    
    private long stateStartTime = 0;
    
    /**
     * Throw angle in 10 degree steps: the hook frame plus 19 at throw time, where 27 points
     * straight down.
     */
    public int angle = 0;

    /**
     * Index into game.levelScene.items of the caught target, or -1 when there is none; whatever
     * removes that item must reset it.
     */
    public int targetIndex = -1;
    
    /**
     * Counts update calls; the mole sprite, the hook swing and the flash advance on multiples of
     * it.
     */
    public int tick = 0;
    
    /**
     * True when the hook came back from the bottom edge without a target; scoreHit then pays a
     * flat 2 points and drawCatch shows the catch.
     */
    private boolean armed = true;
    
    /**
     * 0 or 1; it picks which half of appendImage drawCatch shows.
     */
    private int side = -1;
    
    /**
     * Whether the pull-back ends in scoring; it also gates bomb use and the pulling sprite
     * sequences.
     */
    public boolean active = false;
    
    private int points = 0;
    
    /**
     * pointsY starts at 100 and moves up by pointsSpeed on each paintPoints call while this is
     * set.
     */
    public boolean showPoints = false;
    
    public int pointsY = 100;
    
    public int pointsSpeed = 2;
    
    /**
     * Only read for kind 6 targets, where false pays a bomb instead of points.
     */
    public boolean bonus = false;
    
    /**
     * Fixed-point scale for pull speeds; a speed equal to it steps back every third tick.
     */
    public int speedScale = 1023;
    
    public SpriteAnimation flashSprite = null;
    
    public boolean flashing = false;
    
    public long flashStart = 0;
    
    public int flashX = 0;
    
    public int flashY = 0;
    
    /**
     * Ticks between pull-back steps, multiplied by speedScale; set by setInterval.
     */
    private long interval = 0;
  
    /**
     * Counts state 3 updates; a step is taken whenever it is a multiple of interval / speedScale.
     */
    private long elapsed = 0;
    
    public final void paint(Graphics gc)
    {
        if (sprite != null)
        {
            sprite.draw(gc, baseX, baseY);
        }
        // In state 1 only the swinging hook sprite is drawn; in the other states the rope, the
        // thrown hook frame and any catch are drawn.
        if (state == 1)
        {
            hookSprite.draw(gc, drawX, drawY -1);
        }
        else
        {
            // Rope from the anchor to just below the hook tip.
            GraphicsUtil.drawLine(gc, 0xB96D39, baseX, baseY, drawX, drawY + 6);
            
            int transform = Sprite.TRANS_NONE;
            int x = drawX;
            // The hook strip holds 9 frames, picked by angle - 19, so angle is expected in 19..28
            // here.
            int frame = angle - 19;
            // angles past 27 reuse the earlier frames, mirrored
            if (angle > 27)
            {
                // Angle 29 maps to frame 6 and angle 35 to frame 0, drawn mirrored.
                frame = 35 - angle;
                transform = Sprite.TRANS_MIRROR;
            }

            // Angle 28 is looked up as 27, so hookOffsets is indexed with 0 to 16, never 9; the
            // throw's own angle is left as it is.
            int step = angle;
            if (angle == 28)
        	{
            	step = 27;
        	}
            
            // Shifts the hook image left by its per-angle offset; drawCatch is handed the same
            // shifted x.
            x = drawX - AnimationTables.hookOffsets[step - 19];
            
            // The hook is drawn only while its top is not below the bottom edge of the vertically
            // centred background. Since - binds before >>, the limit is ((height - bgHeight) >> 1)
            // + bgHeight.
            if (drawY <= (ScreenSize.height - game.levelScene.background.getHeight() >> 1) + game.levelScene.background.getHeight())
            {
                // Each of the 9 frames is one ninth of the width of hookStaticImage.
                GraphicsUtil.drawRegionTransformed(gc, game.levelScene.hookStaticImage, (game.levelScene.hookStaticImage.getWidth() / 9) * (frame), 0, 
                                                       game.levelScene.hookStaticImage.getWidth() / 9, game.levelScene.hookStaticImage.getHeight(), x,
                                                       drawY, transform, Graphics.TOP | Graphics.HCENTER);
            }
            
            drawCatch(gc, x);
        }
        
        // The bomb flash is drawn on top in every state.
        paintFlash(gc);
    }
    
    public final void update()
    {
        tick ++;
        
        // The mole sprite animates in every state, one frame every 7 ticks.
        updateSprite();
        
        switch (state)
        {
            // Swinging: the hook frame advances every 4 ticks and the base slides, and the tip
            // follows the base so that a throw starts from there.
            case 1:
                updateEffect();
                slide();
                
                drawX = baseX;
                drawY = baseY;
                
                break;
                
            case 2:
                // moving out for at most 3.5 seconds
                if (System.currentTimeMillis() - stateStartTime <= 3500)
                {
                    // checkHit runs before the move, so the hook is tested where it stands and
                    // does not move on the update in which it hits.
                    if (checkHit())
                    {
                        // active set with armed cleared means that a target is held.
                        active = true;
                        armed = false;
                        
                        long speed = 0;
                        
                        byte kind;
                        // Kind 11 is handled on contact inside checkHit, so the hook goes straight
                        // back to swinging with nothing to pull; state 1 resets the tip to the
                        // base on the next update.
                        if ((kind = ((Target)game.levelScene.items.elementAt(targetIndex)).type) == 11)
                        {
                            setState(1);
                            break;
                        }
                        else
                        {
                            // The pull-back speed grows with the type's pull speed value; for
                            // example, a value of 35 and a speedScale of 1023 give a speed of
                            // 1023.
                            speed = Target.pullSpeeds[kind] * speedScale / 35;
                            if (kind == 6)
                            {
                                // When bombs are below 5, about one draw in five leaves the bonus
                                // flag false; otherwise it is always true.
                                if (GameState.bombCount < 5 && MathUtil.randomInt(1, 100) > 80)
                                {
                                    bonus = false;
                                }
                                else
                                {
                                    bonus = true;
                                }
                            }
                            
                            // Owning item 1 doubles the speed, which halves the interval: 1023
                            // becomes 2046, the interval becomes 1534, and the hook steps every
                            // tick.
                            if (GameState.ownedItems != null && GameState.ownedItems.length > 0 && GameState.hasItem(1))
                            {
                                speed *= 2;
                            }
                            
                            // setState(3) must see active already set in order to choose a pulling
                            // sequence.
                            setState(3);
                            setInterval(speed);
                        }
                    }
                    else
                    {
                        // A miss clears both flags on every update, so the timeout branch decides
                        // them afresh.
                        active = false;
                        armed = false;
                        
                        moveStep();
                    }
                }
                else
                {
                    // After 3.5 s the bottom catch is armed only if x lies in 0 up to the screen
                    // width minus one hook frame and y is at or below the background bottom.
                    // Otherwise the hook comes back empty.
                    if (drawX >=0 && drawX < ScreenSize.width - (game.levelScene.hookStaticImage.getWidth() / 9) && drawY >= (ScreenSize.height - game.levelScene.background.getHeight() >> 1) + game.levelScene.background.getHeight())
                    {
                        GameCanvas.soundManager.play(GameCanvas.collideSound, 1);
                        
                        armed = true;
                        active = true;
                        side = MathUtil.randomInt(0, 1);
                        setState(3);
                    }
                    else
                    {
                        armed = false;
                        active = false;
                        setState(3);
                    }
                    
                    // Twice speedScale gives an interval of 3 * 1023 * 1023 / 2046 = 1534, and
                    // 1534 / 1023 = 1, so the hook steps back on every tick.
                    setInterval(speedScale * 2);
                }
                
                break;
                
            case 3:
                elapsed ++;
                
                // pulling back, one step every interval / speedScale ticks
                if (elapsed % (interval / speedScale) == 0)
                {
                    // moveBack returns to state 1 and scores once the tip reaches the base.
                    moveBack();
                }
                
                break;
        }
    }
    
    public final void handleKeys()
    {
        if (state == 1)
        {
            // Key codes 2 and 262144 both throw. The angle is the swing frame shown at that moment
            // plus 19, and the velocity is 3.
            if (KeyState.isDown(2) || KeyState.isDown(262144))
            {
                // setTrajectory must run before setState(2), because setState reads angle to
                // choose the sprite sequence.
                setTrajectory(hookSprite.currentFrame() + 19, 3);
                setState(2);
                // Start of the 3.5 s limit checked in update.
                stateStartTime = System.currentTimeMillis();
            }

        }
        else if (state == 3)
        {
            // Using a bomb abandons the pull, and any held target is released and removed
            // without scoring.
            if (KeyState.isDown(1) && active && GameState.bombCount > 0)
            {
                GameCanvas.soundManager.play(GameCanvas.bombSound, 1);
                
                startFlash();
                
                GameState.bombCount --;
                
                setState(1);
                
                if (!armed && targetIndex != -1)
                {
                    ((Target)game.levelScene.items.elementAt(targetIndex)).releaseView();
                    game.levelScene.items.removeElementAt(targetIndex);
                    targetIndex = -1;
                }
            }
        }
    }
    
    public final void paintPoints(Graphics gc)
    {
        if (showPoints)
        {
            // The number rises until it sits one digit height above the anchor line (the same
            // formula as baseY). It is then hidden and pointsY goes back to 100. With pointsSpeed
            // 2 the climb takes (100 - limit) / 2 calls.
            if (pointsY > (ScreenSize.height - game.levelScene.background.getHeight()) / 2 + 50 - game.numberImage.getHeight())
            {
                pointsY -= pointsSpeed;
                // Top-anchored at the horizontal centre of the screen.
                GraphicsUtil.drawNumber(gc, game.numberImage, points, (ScreenSize.width >> 1), pointsY, Graphics.TOP, false, false);
            }
            else
            {
                showPoints = false;
                pointsY = 100;
            }
        }
        
    }
    
    /**
     * Frees both sprites; flashSprite is freed instead by paintFlash when its 200 ms run out.
     */
    public final void release()
    {
        if (sprite != null)
        {
            sprite.dispose();
            sprite = null;
        }
        if (hookSprite != null)
        {
            hookSprite.dispose();
            hookSprite = null;
        }
    }
    
    private void moveStep()
    {
        // Moves the tip one step along the throw: motion 1 goes left and down, 3 right and down,
        // and 2 straight down, while motion 0 leaves it still.
        if (motion == 1)
        {
            drawX -= speedX;
            drawY += speedY;
        }
        else if (motion == 2)
        {
            drawY += speedY;
        }
        else if (motion == 3)
        {
            drawX += speedX;
            drawY += speedY;
        }
    }
    
    private void moveBack()
    {
        // Reverses moveStep. A step can overshoot the base, so the pull ends, and scoreHit runs,
        // as soon as either coordinate reaches or passes the base.
        if (motion == 1)
        {
            drawX += speedX;
            drawY -= speedY;
            if (drawX >= baseX || drawY <= baseY)
            {
                // State 1 is set first; scoreHit then removes the held target and clears
                // targetIndex.
                setState(1);
                scoreHit();
            }
        }
        else
        {
            if (motion == 2)
            {
                drawY -= speedY;
                if (drawY > baseY)
                {
                    return;
                }
            }
            else if (motion == 3)
            {
                drawX -= speedX;
                drawY -= speedY;
                if (drawX > baseX && drawY > baseY)
                {
                    return;
                }
            }
            else
            {
                // With any other motion value the hook stays in state 3.
                return;
            }
            setState(1);
            scoreHit();
        }
    }

    private void setTrajectory(int angle, int velocity)
    {
        this.angle = angle;
        
        // Angles 19 to 26 go left, 27 goes straight down and 28 to 35 go right; any other angle
        // keeps the previous motion.
        if (angle > 18 && angle < 27)
        {
            motion = 1;
        }
        else if (angle == 27)
        {
            motion = 2;
        }
        else if (angle < 36)
        {
            motion = 3;
        }
        
        // The shift runs before Math.abs and floors negatives. At angle 19, sin is -44 and -44 * 3
        // = -132 >> 8 = -1, so speedY is 1; cos is sin(28) = -252 and -756 >> 8 = -3, so speedX is
        // 3.
        speedY = Math.abs(MathUtil.sin(angle) * velocity >> 8);
        speedX = Math.abs(MathUtil.cos(angle) * velocity >> 8);
       
        // cos(27) is 0, and cos(28) = sin(37) = 44 gives 132 >> 8 = 0, so both angle 27 and angle
        // 28 fall straight down.
        if (speedX == 0)
        {
            motion = 2;
        }
    }
    
    public final void setState(int state)
    {
        this.state = (byte)state;

        // Cases that break fall through to sequence 1 below, and cases that return keep their own
        // choice. setSequence ignores the sequence that is already current, so repeated calls do
        // not restart the animation.
        switch (this.state)
        {
            case 1:
                if (!movingRight)
                {
                    sprite.setSequence(0);
                    return;
                }
                break;
                
            case 2:
                // Sequence 1 is the fallback for movingRight in state 1 and for angle above 28 in
                // state 2.
                if (angle <= 28)
                {
                    sprite.setSequence(0);
                    return;
                }
                break;
                
            case 3:
                // An inactive pull keeps the sequence that state 2 set.
                if (active)
                {
                    if (angle <= 28)
                    {
                        sprite.setSequence(2);
                    }
                    else
                    {
                        sprite.setSequence(3);
                    }
                }
                return;
                
            default:
                return;
        }
        sprite.setSequence(1);
    }
    
    private void updateSprite()
    {
        if (tick % 7 == 0)
        {
            sprite.nextFrame();
        }
    }
    
    private void updateEffect()
    {
        // Called only in state 1, so the hook frame, and with it the next throw angle, stays
        // frozen during a throw.
        if (tick % 4 == 0)
        {
            hookSprite.nextFrame();
        }
    }
    
    private void drawCatch(Graphics gc, int x)
    {
        // Shown only for the bottom-edge catch during the pull-back, and only while the hook is
        // not below the background bottom; side 0 or 1 picks the left or right half of
        // appendImage.
        if (state == 3 && armed && drawY <= (ScreenSize.height - game.levelScene.background.getHeight() >> 1) + game.levelScene.background.getHeight())
        {
            GraphicsUtil.drawImageAnchored(gc, game.levelScene.appendImage, side * (game.levelScene.appendImage.getWidth() / 2), 0, 
                                                   game.levelScene.appendImage.getWidth() / 2, game.levelScene.appendImage.getHeight(), 
                                                   x, drawY + 5, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    private void paintFlash(Graphics gc)
    {
        if (flashing)
        {
            if (tick % 2 == 0)
            {
                flashSprite.nextFrame();
            }
            
            flashSprite.draw(gc, flashX, flashY);
            
            // After 200 ms the sprite is disposed and nulled, and startFlash builds a new one the
            // next time.
            if (System.currentTimeMillis() - flashStart >= 200)
            {
                flashing = false;
                
                flashSprite.dispose();
                flashSprite = null;
            }
        }
    }
    
    private void startFlash()
    {
        if (flashSprite == null)
        {
            // Built lazily from the magma image with the kind 11 item tables.
            flashSprite = new SpriteAnimation(game.levelScene.magmaImage, AnimationTables.itemSequences[11], AnimationTables.itemFrames[11]);
        }
        flashSprite.setSequence(1);
        
        // The flash stays where the hook was when the bomb went off.
        flashX = drawX;
        flashY = drawY;
        
        flashStart = System.currentTimeMillis();
        
        flashing = true;
    }
    
    /**
     * @return true when a target was caught
     */
    private boolean checkHit()
    {
        // The hook box is one frame wide (one ninth of hookStaticImage), centred on drawX, with
        // its top at drawY and the full image height. It is compared with each target's view box
        // at that target's position.
        int[] hookRect = new int[] { drawX - ((game.levelScene.hookStaticImage.getWidth() / 9) >> 1), drawY,
                                     game.levelScene.hookStaticImage.getWidth() / 9, game.levelScene.hookStaticImage.getHeight() };
        
        // Items are tested in order and the first overlap wins; targetIndex is set to it before
        // any check of the kind.
        for (int g = 0; g < game.levelScene.items.size(); g++)
        {
            Target target = (Target)game.levelScene.items.elementAt(g);
            
            int[] targetRect = new int[] { target.posX, target.posY, target.view.getWidth(), target.view.getHeight() };
            
            if (MathUtil.collides(hookRect, targetRect))
            {
                targetIndex = g;
                
                if (target.type != 11)
                {
                    GameCanvas.soundManager.play(GameCanvas.collideSound, 1);
                    // The target gets state 1 for throws left of straight down (angle below 27),
                    // and state 2 otherwise.
                    target.state = (angle < 27) ? (byte)1 : (byte)2;
                }
                else
                {
                    // A kind 11 target already in state 4 does not stop the hook, which keeps
                    // moving out.
                    if (target.state == 4)
                    {
                        return false;
                    }
                    
                    GameCanvas.soundManager.play(GameCanvas.bombSound, 1);
                    
                    target.setState((byte)4);
                    
                    // Only kind 11 shakes the map.
                    game.levelScene.startShake();
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    private void scoreHit()
    {
        // Pulls that are not active pay nothing and play no sound.
        if (active)
        {
            if (armed)
            {
                points = 2;
                
                GameCanvas.score += points;
                
                showPoints = true;
                
                armed = false;
            }
            else
            {
                if (targetIndex >= 0)
                {
                    if (((Target)game.levelScene.items.elementAt(targetIndex)).type == 6 && !bonus)
                    {
                        // A kind 6 catch without the bonus flag pays a bomb instead of points.
                        game.blinking = true;
                        
                        GameState.bombCount ++;
                        game.blinkStart = System.currentTimeMillis();
                    }
                    else
                    {
                        // Owned items raise the value: item 3 doubles kinds 3 and 4, while items 4
                        // and 5 multiply kind 10 and bonus kind 6 by 3/2 in integer maths, so 7
                        // becomes 10.
                        if ((((Target)game.levelScene.items.elementAt(targetIndex)).type == 3 || ((Target)game.levelScene.items.elementAt(targetIndex)).type == 4) && GameState.ownedItems != null && GameState.ownedItems.length > 0 && GameState.hasItem(3))
                        {
                            points = ((Target)game.levelScene.items.elementAt(targetIndex)).randomValue() * 2;
                        }
                        else if (((Target)game.levelScene.items.elementAt(targetIndex)).type == 10 && GameState.ownedItems != null && GameState.ownedItems.length > 0 && GameState.hasItem(4))
                        {
                            points = ((Target)game.levelScene.items.elementAt(targetIndex)).randomValue() * 3 / 2;
                        }
                        else if (((Target)game.levelScene.items.elementAt(targetIndex)).type == 6 && bonus && GameState.ownedItems != null && GameState.ownedItems.length > 0 && GameState.hasItem(5))
                        {
                            points = ((Target)game.levelScene.items.elementAt(targetIndex)).randomValue() * 3 / 2;
                        }
                        else
                        {
                            points = ((Target)game.levelScene.items.elementAt(targetIndex)).randomValue();
                        }
                        
                        GameCanvas.score += points;
                        
                        showPoints = true;
                    }
                    
                    ((Target)game.levelScene.items.elementAt(targetIndex)).releaseView();
                    // Each scored target is removed, which shifts the indices of later items down
                    // by one, so targetIndex must be reset.
                    game.levelScene.items.removeElementAt(targetIndex);
                    targetIndex = -1;
                }
            }
            
            GameCanvas.soundManager.play(GameCanvas.pickSound, 1);
        }
    }
    
    private void setInterval(long speed)
    {
        // For speed 1023 this is 3 * 1023 * 1023 / 1023 = 3069. update divides it by speedScale
        // again to get 3, so faster pulls give fewer ticks per step.
        interval = 3 * speedScale * speedScale / speed;
    }
    
    private void slide()
    {
        // Moves the base one pixel per update between x 85 and 155. At a bound it turns and
        // switches to the sequence that setState(1) would pick for the new direction.
        if (movingRight)
        {
            if (baseX < 155)
            {
                baseX ++;
            }
            else
            {
                sprite.setSequence(0);
                movingRight = false;
            }
        }
        else
        {
            if (baseX > 85)
            {
                baseX --;
            }
            else
            {
                sprite.setSequence(1);
                movingRight = true;
            }
        }
    }
    
    public Mole(GameState game)
    {
        this.game = game;
        
        // The anchor line lies 50 pixels below the top of the vertically centred background; the
        // byte cast keeps only values in -128..127 intact.
        baseY = (byte)((ScreenSize.height - game.levelScene.background.getHeight()) / 2 + 50);
        // Starts inside the range that slide keeps.
        baseX = MathUtil.randomInt(85, 155);
        
        // Set directly rather than through setState, which needs sprite, and sprite is still null
        // here.
        state = 1;
        movingRight = MathUtil.randomInt(0, 1) == 0;
    }
}
