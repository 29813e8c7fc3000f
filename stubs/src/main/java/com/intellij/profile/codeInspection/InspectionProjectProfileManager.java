// Stand-in of the platform's project inspection profile manager.
package com.intellij.profile.codeInspection;

import com.intellij.openapi.project.Project;

public class InspectionProjectProfileManager extends InspectionProfileManager {
  public InspectionProjectProfileManager(Project project) {
    super(project);
  }

  public static InspectionProjectProfileManager getInstance(Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }
}
