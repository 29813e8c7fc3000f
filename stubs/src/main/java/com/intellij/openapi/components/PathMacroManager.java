// Stand-in: PathMacroManager, the project dir as $PROJECT_DIR$.
package com.intellij.openapi.components;

import com.intellij.openapi.project.Project;

public final class PathMacroManager {
  private final Project project;

  public PathMacroManager(Project project) { this.project = project; }

  public static PathMacroManager getInstance(Project project) { return project.getService(PathMacroManager.class); }

  /**
   * Only $PROJECT_DIR$, as a plain substring replace; the platform collapses more macros.
   */
  public String collapsePath(String path) { return path == null ? null : path.replace(project.getBasePath(), "$PROJECT_DIR$"); }
}
