// Stand-in for the platform's DataManager: the data context (project, component) of a Swing component.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;
import java.awt.Component;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  public DataContext getDataContext(Component c) {
    Project found = null;
    for (Component p = c; p != null && found == null; p = p.getParent()) found = ToolWindowManager.projectOf(p);
    Project project = found;
    return new DataContext() {
      @Override
      @SuppressWarnings("unchecked")
      public <T> T getData(DataKey<T> key) {
        // Only the project and the context component are answered and every other key gives null,
        // unlike the platform's context, which asks data providers.
        return key == CommonDataKeys.PROJECT ? (T) project : key == PlatformDataKeys.CONTEXT_COMPONENT ? (T) c : null;
      }
    };
  }
}
