package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Font metrics that fall back to zero when no font is set. lineAdvance adds a fixed 2-pixel gap,
 * so a 12-pixel font advances 14.
 */
public final class TextMetrics {
  private Font font = null;
  private int spacing;

  public TextMetrics(Font font) {
    this.font = font;
    spacing = 2;
  }

  public final int charWidth(char ch) {
    return (font != null) ? font.charWidth(ch) : 0;
  }

  public final int lineHeight() {
    return (font != null) ? font.getHeight() : 0;
  }

  public final int spaceWidth() {
    return (font != null) ? font.charWidth(' ') : 0;
  }

  public final int lineAdvance() {
    return spacing + lineHeight();
  }

  public final int stringWidth(String text) {
    return (font != null) ? font.stringWidth(text) : 0;
  }

  public final void applyFont(Graphics graphics) {
    if (font != null) {
      graphics.setFont(font);
    }
  }
}
