// Stand-in for the platform's text fragment attributes: the foreground color (style kept as given, unused).
package com.intellij.ui;

import java.awt.Color;

public class SimpleTextAttributes {
  private final Color fgColor;

  public SimpleTextAttributes(int style, Color fgColor) {
    this.fgColor = fgColor;
  }

  public Color getFgColor() { return fgColor; }
}
