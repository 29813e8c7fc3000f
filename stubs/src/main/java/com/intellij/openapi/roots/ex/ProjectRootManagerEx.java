// Stand-in of the platform's project root manager with SDK change listeners.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectRootManagerEx extends ProjectRootManager {
  public interface ProjectJdkListener {
    void projectJdkChanged();
  }

  private final List<ProjectJdkListener> listeners = new CopyOnWriteArrayList<>();
  private volatile Sdk sdk;

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return project.getService(ProjectRootManagerEx.class);
  }

  @Override
  public Sdk getProjectSdk() {
    return sdk;
  }

  /**
   * Only stores the SDK and notifies the JDK listeners; the platform also requires write access
   * and fires a roots change.
   */
  public void setProjectSdk(Sdk sdk) {
    this.sdk = sdk;
    for (ProjectJdkListener listener : listeners) listener.projectJdkChanged();
  }

  public void addProjectJdkListener(ProjectJdkListener listener) {
    listeners.add(listener);
  }

  public void removeProjectJdkListener(ProjectJdkListener listener) {
    listeners.remove(listener);
  }
}
