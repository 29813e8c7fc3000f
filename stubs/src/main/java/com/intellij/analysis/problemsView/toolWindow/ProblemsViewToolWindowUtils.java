// Stand-in for the platform's ProblemsViewToolWindowUtils: find, select and remove Problems View tabs by id.
package com.intellij.analysis.problemsView.toolWindow;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;

public final class ProblemsViewToolWindowUtils {
  public static Content getContentById(Project project, String id) {
    ToolWindow window = ProblemsView.getToolWindow(project);
    if (window == null) return null;
    for (Content c : window.getContentManager().getContents()) {
      if (c.getComponent() instanceof ProblemsViewTab tab && id.equals(tab.getTabId())) return c;
    }
    return null;
  }

  public static ProblemsViewTab getTabById(Project project, String id) {
    Content content = getContentById(project, id);
    return content == null ? null : (ProblemsViewTab) content.getComponent();
  }

  public static void selectTab(Project project, String id) {
    Content content = getContentById(project, id);
    if (content == null) return;
    ToolWindow window = ProblemsView.getToolWindow(project);
    window.getContentManager().setSelectedContent(content);
    if (!window.isVisible()) window.show();
  }

  public static void removeTab(Project project, String id) {
    Content content = getContentById(project, id);
    if (content != null) ProblemsView.getToolWindow(project).getContentManager().removeContent(content, true);
  }
}
