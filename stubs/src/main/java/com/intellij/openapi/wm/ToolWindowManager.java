// Stand-in for the platform's ToolWindowManager: the tool windows of a project, by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.Content;
import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.Host;

public class ToolWindowManager {
  private final Project project;
  private final Map<String, ToolWindowEx> windows = new LinkedHashMap<>();

  public ToolWindowManager(Project project) {
    this.project = project;
  }

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow getToolWindow(String id) {
    return windows.get(id);
  }

  public ToolWindowEx createToolWindow(String id) {
    ToolWindowEx window = new ToolWindowEx(project);
    windows.put(id, window);
    return window;
  }

  // the open project one of whose tool window contents is the component c
  public static Project projectOf(Component c) {
    for (Project project : Host.INSTANCE.getProjects()) {
      if (project.isDisposed()) continue;
      for (ToolWindowEx window : getInstance(project).windows.values()) {
        for (Content content : window.getContentManager().getContents()) if (content.getComponent() == c) return project;
      }
    }
    return null;
  }
}
