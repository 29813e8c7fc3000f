// Stand-in for the platform's scroll pane factory.
package com.intellij.ui;

import com.intellij.ui.components.JBScrollPane;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public final class ScrollPaneFactory {
  public static JScrollPane createScrollPane(JComponent view) {
    return new JBScrollPane(view);
  }

  public static JScrollPane createScrollPane(JComponent view, boolean borderless) {
    JScrollPane pane = new JBScrollPane(view);
    if (borderless) pane.setBorder(BorderFactory.createEmptyBorder());
    return pane;
  }
}
