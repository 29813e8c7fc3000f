// Stand-in for the platform's ProblemsViewTabWithMetrics: a Problems View tab that is a tool window panel.
package com.intellij.analysis.problemsView.toolWindow;

import com.intellij.openapi.ui.SimpleToolWindowPanel;
import javax.swing.JComponent;

public abstract class ProblemsViewTabWithMetrics extends SimpleToolWindowPanel implements ProblemsViewTab {
  protected ProblemsViewTabWithMetrics() {
    super(false, true);
  }

  public abstract String getUsagesTabId();

  @Override
  public JComponent getComponent() {
    return this;
  }
}
