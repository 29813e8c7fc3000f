// Stand-in for the platform's ProblemsViewPanelProvider: makes a tab of the Problems View, or none.
package com.intellij.analysis.problemsView.toolWindow;

public interface ProblemsViewPanelProvider {
  ProblemsViewTab create();
}
