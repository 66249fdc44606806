package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GraphicsUtil
{
    public static void fillRect(Graphics gc, int color, int x, int y, int w, int h)
    {
        gc.setColor(color);
        gc.fillRect(x, y, w, h);
    }
    
    public static void drawLine(Graphics gc, int color, int x1, int y1, int x2, int y2)
    {
        gc.setColor(color);
        gc.drawLine(x1, y1, x2, y2);
    }
    
    private static void setClip(Graphics gc, int x, int y, int width, int height)
    {
        gc.setClip(x, y, width, height);
    }
    
    /**
     * Draws a region of the image by clipping, then restores the clip.
     * 
     * @param srcX region left in the image
     * @param srcY region top in the image
     * @param width region width
     * @param height region height
     * @param x target x
     * @param y target y
     * @param anchor anchor flags
     */
    public static void drawImageAnchored(Graphics gc, Image image, int srcX, int srcY, int width, int height, int x, int y, int anchor)
    {
        int cx = gc.getClipX();
        int cy = gc.getClipY();
        int cw = gc.getClipWidth();
        int ch = gc.getClipHeight();
        
        // Applies the anchor by hand, because the clip rectangle has to be computed in top-left
        // terms.
        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT)
        {
            x -= width;
        }
        else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
        {
            x -= width >> 1;
        }
        
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
        {
            y -= height;
        }
        else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
        {
            y -= height >> 1;
        }
        
        // The clip is replaced outright, not intersected, so the region can draw outside the
        // caller's clip.
        setClip(gc, x, y, width, height);
        
        // The whole image is drawn, shifted so that the wanted region falls inside the clip.
        gc.drawImage(image, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
        
        setClip(gc, cx, cy, cw, ch);
    }

    public static void drawRegionTransformed(Graphics gc, Image src, int srcX, int srcY, int width, int height, int x, int y, int transform, int anchor)
    {
        if (transform == Sprite.TRANS_NONE)
        {
            drawImageAnchored(gc, src, srcX, srcY, width, height, x, y, anchor);
            return;
        }
        
        int cx = gc.getClipX();
        int cy = gc.getClipY();
        int cw = gc.getClipWidth();
        int ch = gc.getClipHeight();
        
        // drawRegion handles anchor and transform itself; the clip is restored only to keep the
        // same behaviour as the other path.
        gc.drawRegion(src, srcX, srcY, width, height, transform, x, y, anchor);
        setClip(gc, cx, cy, cw, ch);
    }
    
    /**
     * Draws a non-negative number from a strip of digit glyphs.
     * 
     * @param image the digit strip
     * @param num the number to draw
     * @param anchor anchor flags
     * @param fixedLength the strip holds an eleventh glyph after the digits
     * @param adjust draw that eleventh glyph after the number
     */
    public static void drawNumber(Graphics gc, Image image, int num, int x, int y, int anchor, boolean fixedLength, boolean adjust)
    {
        if (image == null)
        {
            return;
        }
        
        if (num < 0)
        {
            return;
        }
        
        String numberStr = Integer.toString(num);
        
        // Ten equal glyphs, 0..9; with fixedLength the strip is split into eleven instead.
        int numImageCharWidth = image.getWidth() / 10;
        if (fixedLength)
        {
            numImageCharWidth = image.getWidth() / 11;
        }
        
        int drawWidth = numImageCharWidth;
        int drawHeight = image.getHeight();
        
        char[] numChars = numberStr.toCharArray();
        int strWidthPixels = numChars.length * numImageCharWidth;
        int strHeightPixels = drawHeight;
        
        if ((anchor & Graphics.HCENTER) != 0)
        {
            x -= strWidthPixels >> 1;
        }
        if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= strWidthPixels;
        }
        
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= strHeightPixels >> 1;
        }
        if ((anchor & Graphics.BOTTOM) != 0)
        {
            y -= strHeightPixels;
        }
        
        for (int i = 0; i < numChars.length; i ++)
        {
            // 48 is the character '0', so each digit maps to its glyph column.
            drawImageAnchored( gc, image, (numChars[i] - 48) * numImageCharWidth, 0, drawWidth, drawHeight, x + (numImageCharWidth * i), y, Graphics.LEFT | Graphics.TOP );
        }
        
        if (adjust)
        {
            drawImageAnchored( gc, image, 10 * numImageCharWidth, 0, drawWidth, drawHeight, x + (numImageCharWidth * numChars.length), y, Graphics.LEFT | Graphics.TOP );
        }
    }
}
