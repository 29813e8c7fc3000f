// Stand-in for the platform's theme-aware color: always the light variant.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);

  public JBColor(Color light, Color dark) {
    super(light.getRGB(), true);
  }
}
