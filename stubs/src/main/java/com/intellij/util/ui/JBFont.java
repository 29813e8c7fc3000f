// Stand-in for the platform's font presets: derived from the label font.
package com.intellij.util.ui;

import java.awt.Font;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  public static JBFont h3() { return new JBFont(StartupUiUtil.getLabelFont().deriveFont(16f)); }

  public JBFont asBold() { return new JBFont(deriveFont(BOLD)); }
}
