// Stand-in of the platform's inspection manager of a project.
package com.intellij.codeInspection.ex;

import com.intellij.openapi.project.Project;

public class InspectionManagerEx {
  private final Project project;

  public InspectionManagerEx(Project project) {
    this.project = project;
  }

  public static InspectionManagerEx getInstance(Project project) {
    return project.getService(InspectionManagerEx.class);
  }

  public Project getProject() {
    return project;
  }
}
