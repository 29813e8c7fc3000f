// Stand-in of the platform's inspection profile manager: one current profile per project.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;

public abstract class InspectionProfileManager {
  private final InspectionProfile profile;

  protected InspectionProfileManager(Project project) {
    profile = new InspectionProfile(project);
  }

  public static InspectionProfileManager getInstance(Project project) {
    return InspectionProjectProfileManager.getInstance(project);
  }

  public InspectionProfile getCurrentProfile() {
    return profile;
  }
}
