// Stand-in for the platform's SimpleToolWindowPanel: a BorderLayout panel whose content sits in the center.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleToolWindowPanel extends JPanel {
  private JComponent content;

  public SimpleToolWindowPanel(boolean vertical, boolean borderless) {
    super(new BorderLayout());
  }

  public JComponent getContent() {
    return content;
  }

  public void setContent(JComponent c) {
    if (content != null) remove(content);
    content = c;
    add(c, BorderLayout.CENTER, 0);
  }
}
