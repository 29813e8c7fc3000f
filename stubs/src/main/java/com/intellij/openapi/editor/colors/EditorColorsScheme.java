// Stand-in for the platform's colors scheme: colors and text attributes by key, and the editor font.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class EditorColorsScheme {
  private final Map<ColorKey, Color> colors = new HashMap<>();
  private final Map<TextAttributesKey, TextAttributes> attributes = new HashMap<>();

  public Color getDefaultBackground() {
    return Color.WHITE;
  }

  public void setColor(ColorKey key, Color color) {
    colors.put(key, color);
  }

  public void setAttributes(TextAttributesKey key, TextAttributes value) {
    attributes.put(key, value);
  }

  public Font getFont(EditorFontType type) {
    return new Font(Font.MONOSPACED, Font.PLAIN, 13);
  }
}
