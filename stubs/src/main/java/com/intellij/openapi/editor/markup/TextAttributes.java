// Stand-in for the platform's text attributes: colors and font type of a text range.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes implements Cloneable {
  private Color foregroundColor;
  private Color backgroundColor;
  private int fontType;

  /**
   * effectColor and effectType are dropped; the platform keeps them.
   */
  public TextAttributes(Color foregroundColor, Color backgroundColor, Color effectColor, EffectType effectType, int fontType) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.fontType = fontType;
  }

  public Color getForegroundColor() {
    return foregroundColor;
  }

  public void setForegroundColor(Color color) {
    foregroundColor = color;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color color) {
    backgroundColor = color;
  }

  public int getFontType() {
    return fontType;
  }

  public void setFontType(int type) {
    fontType = type;
  }

  @Override
  public TextAttributes clone() {
    try {
      return (TextAttributes) super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
