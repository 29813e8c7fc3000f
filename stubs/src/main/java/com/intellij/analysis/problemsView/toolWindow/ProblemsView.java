// Stand-in for the platform's ProblemsView: access to a project's "Problems View" tool window.
package com.intellij.analysis.problemsView.toolWindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public final class ProblemsView {
  public static final String ID = "Problems View";

  public static ToolWindow getToolWindow(Project project) {
    return project.isDisposed() ? null : ToolWindowManager.getInstance(project).getToolWindow(ID);
  }
}
