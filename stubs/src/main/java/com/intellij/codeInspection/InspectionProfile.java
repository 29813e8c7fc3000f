// Stand-in of the platform's inspection profile of a project: every registered inspection enabled until disabled.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.profile.ProfileChangeAdapter;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import standin.Inspections;

public class InspectionProfile {
  private final Project project;
  private final Set<String> disabled = ConcurrentHashMap.newKeySet();

  public InspectionProfile(Project project) {
    this.project = project;
  }

  public boolean isToolEnabled(HighlightDisplayKey key) {
    // Every tool counts as enabled until it is switched off, ignoring the default state that the
    // platform reads from each inspection's registration.
    return key != null && !disabled.contains(key.getShortName());
  }

  public InspectionToolWrapper<?, ?> getInspectionTool(String shortName, Project project) {
    return Inspections.INSTANCE.tool(shortName);
  }

  public void setToolEnabled(String shortName, boolean enabled) {
    if (enabled ? disabled.remove(shortName) : disabled.add(shortName)) {
      project.getMessageBus().syncPublisher(ProfileChangeAdapter.TOPIC).profileChanged(this);
    }
  }
}
