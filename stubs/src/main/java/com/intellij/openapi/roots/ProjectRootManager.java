// Stand-in of the platform's project root manager: the project SDK.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

public abstract class ProjectRootManager {
  public static ProjectRootManager getInstance(Project project) {
    return com.intellij.openapi.roots.ex.ProjectRootManagerEx.getInstanceEx(project);
  }

  public abstract Sdk getProjectSdk();
}
