/*
 * Splits text into lines that fit a pixel width, and draws one line at an anchor point, plain or
 * with a one-pixel outline. Both drawing methods turn the anchor into a top-left position from the
 * TextMetrics width and line height, then draw with TOP|LEFT.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextUtil {
    /**
     * Returns null if metrics is null. Otherwise every newline ends a line and the end of the text
     * flushes the last one, so empty text gives one empty line and a trailing newline adds an
     * empty line.
     */
    public static Vector wrapText(String text, TextMetrics metrics, int maxWidth) {
        if (null == metrics) {
            return null;
        }

        Vector lines = new Vector();
        int startOffset = 0;
        int breakCount = 0;
        int currentWidth = 0;
        int len = text.length();
        int i = 0;
        while (i <= len) {
            boolean shouldBreak = false;
            char ch = '\n';
            if (i < len) {
                ch = text.charAt(i);
            }

            if (ch == '\n') {
                shouldBreak = true;
            } else if (currentWidth + metrics.charWidth(ch) >= maxWidth && i > startOffset) {
                // A line holds at least one character, even one wider than maxWidth, so the text
                // always moves on.
                shouldBreak = true;
            } else {
                // Breaking at >= keeps each line of two or more characters narrower than maxWidth.
                // With 8-pixel characters and maxWidth 20, 'a' and 'b' reach 16 and 'c' would make
                // 24, so "ab" is emitted and 'c' starts the next line.
                currentWidth += metrics.charWidth(ch);
            }

            if (!shouldBreak) {
                i++;
                continue;
            }

            int end = i;
            // Only a newline is consumed; a width break leaves i on the character so it opens the
            // next line.
            if (ch == '\n') {
                i++;
            }

            lines.addElement(text.substring(startOffset, end));
            startOffset = i;
            currentWidth = 0;
        }

        return lines;
    }

    public static final void drawText(Graphics g, String text, TextMetrics metrics, int x, int y, int anchor, int color) {
        if (metrics == null) {
            return;
        }

        int tw = metrics.stringWidth(text);
        int th = metrics.lineHeight();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= tw >> 1;
        }

        if ((anchor & Graphics.RIGHT) != 0) {
            x -= tw;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y -= th >> 1;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= th;
        }

        metrics.applyFont(g);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawOutlinedText(Graphics g, String text, TextMetrics metrics, int x, int y, int anchor, int textColor, int outlineColor) {
        if (metrics == null) {
            return;
        }

        int tw = metrics.stringWidth(text);
        int th = metrics.lineHeight();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= tw >> 1;
        }

        if ((anchor & Graphics.RIGHT) != 0) {
            x -= tw;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y -= th >> 1;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= th;
        }

        // The whole block moves down one pixel. The four outline copies are drawn before the fill,
        // so the text stays on top.
        y++;
        metrics.applyFont(g);
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(textColor);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
