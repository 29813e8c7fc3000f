// Stand-in for the platform's scroll pane side border: a 1-pixel line on the given side.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public final class ScrollableContentBorder {
  public static void setup(JScrollPane pane, Side side) {
    pane.setBorder(BorderFactory.createMatteBorder(side == Side.TOP ? 1 : 0, side == Side.LEFT ? 1 : 0, 0, 0, JBColor.GRAY));
  }
}
