/*
 * Plays frame-sequence animations cut from one image. frameData lists, for each sequence, the
 * frame numbers to show in order, and partData describes each frame as runs of eight ints, one run
 * per part. setSequence picks a sequence, nextFrame steps through it and wraps, and draw paints
 * every part of the current frame with its offset and flip. After dispose drops the image and the
 * tables, draw does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteAnimation
{
    public Image image = null;
    
    /**
     * frameData[sequence] lists frame numbers in play order.
     */
    private int[][] frameData = null;
    
    private int[][] partData = null;
    
    public int currentSequence;
    
    /**
     * Position within the current sequence, not a frame number.
     */
    public int frameIndex = 0;
    
    public SpriteAnimation(Image image, int[][] frames, int[][] parts)
    {
        this.image = image;
        
        this.frameData = frames;
        this.partData = parts;
    }
    
    public final void draw(Graphics gc, int x, int y)
    {
        if (frameData == null)
        {
            return;
        }
        
        int frame = frameData[currentSequence][frameIndex];
        
        int gx;
        int gy;
        int gw;
        int gh;
        
        int ox = 0;
        int oy = 0;
        
        int tx;
        int ty;
        
        // Declared outside the loop, so a part whose markers are neither 1 nor -1 reuses the flip
        // of the previous part, starting from no flip.
        boolean hFlip = false;
        boolean vFlip = false;
        
        // each part takes 8 values: source x, y, w, h, offset x, y, and two flip markers
        for (int i = 0; i < partData[frame].length; i += 8)
        {
            gx = partData[frame][0 + i];
            gy = partData[frame][1 + i];
            gw = partData[frame][2 + i];
            gh = partData[frame][3 + i];
            
            tx = x;
            ty = y;
            
            // First marker: 1 means no horizontal flip and -1 a horizontal flip; second marker: 1
            // means upright and -1 a vertical flip.
            if (partData[frame][6 + i] == 1)
            {
                if (partData[frame][7 + i] == -1)
                {
                    hFlip = false;
                    vFlip = true;
                }
                
                if (partData[frame][7 + i] == 1)
                {
                    hFlip = false;
                    vFlip = false;
                }
            }
            else if (partData[frame][6 + i] == -1)
            {
                if (partData[frame][7 + i] == -1)
                {
                    hFlip = true;
                    vFlip = true;
                }
                
                if (partData[frame][7 + i] == 1)
                {
                    hFlip = true;
                    vFlip = false;
                }
            }
            
            ox = partData[frame][4 + i];
            oy = partData[frame][5 + i];
            
            tx += ox;
            ty += oy;
            
            // A flipped part is shifted left or up by its own size, so its offset gives its right
            // or bottom edge.
            tx -= (hFlip) ? gw : 0;
            ty -= (vFlip) ? gh : 0;
            
            GraphicsUtil.drawRegionTransformed( gc, image, gx, gy, gw, gh, tx, ty, flipFlags(hFlip, vFlip), Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public final void dispose()
    {
        image = null;
        
        frameData = null;
        partData = null;
        
        SystemUtil.collectGarbage();
    }
    
    public final void setSequence(int sequence)
    {
        // Rejects a negative sequence or one above frameData.length.
        if (isInvalid(sequence, 0))
        {
            return;
        }
        
        // Reselecting the current sequence keeps its frame index, so callers may set it on every
        // update without restarting the animation.
        if (this.currentSequence == sequence)
        {
            return;
        }
        
        this.currentSequence = sequence;
        
        resetFrame();
    }
    
    private void resetFrame()
    {
        frameIndex = 0;
    }
    
    /**
     * Returns the frame number being shown; Mole adds 19 to it to get the throw angle.
     */
    public final int currentFrame()
    {
        return frameData[currentSequence][frameIndex];
    }
    
    public final int nextFrame()
    {
        // Wraps to index 0 after the last frame; for a 3-frame sequence, successive calls return
        // 1, 2, 0.
        if (++ frameIndex >= frameData[currentSequence].length)
        {
            resetFrame();
        }
        
        return frameIndex;
    }
    
    public final int getWidth()
    {
        // Width of the first part of the current frame.
        return partData[frameData[currentSequence][frameIndex]][2];
    }
    
    public final int getHeight()
    {
        return partData[frameData[currentSequence][frameIndex]][3];
    }
    
    private static int flipFlags(boolean horizontal, boolean vertical)
    {
        if (!horizontal && !vertical)
        {
            return Sprite.TRANS_NONE;
        }
        
        if (horizontal && !vertical)
        {
            return Sprite.TRANS_MIRROR;
        }
        
        // A vertical flip alone is TRANS_MIRROR_ROT180, and both flips together equal
        // TRANS_ROT180.
        if (!horizontal && vertical)
        {
            return Sprite.TRANS_MIRROR_ROT180;
        }
        
        return Sprite.TRANS_ROT180;
    }
    
    private boolean isInvalid(int sequence, int frame)
    {
        if (sequence < 0)
        {
            return true;
        }
        if (sequence > this.frameData.length)
        {
            return true;
        }
        if (frame < 0)
        {
            return true;
        }
        if (frame > this.frameData[sequence].length)
        {
            return true;
        }
        
        return false;
    }
}
