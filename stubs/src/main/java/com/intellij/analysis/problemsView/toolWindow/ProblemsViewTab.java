// Stand-in for the platform's ProblemsViewTab: a tab of the Problems View.
package com.intellij.analysis.problemsView.toolWindow;

import javax.swing.JComponent;

public interface ProblemsViewTab {
  String getTabId();

  String getName(int count);

  JComponent getComponent();

  default void selectionChangedTo(boolean selected) {
  }
}
