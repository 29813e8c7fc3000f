// Stand-in: DumbService, never dumb here.
package com.intellij.openapi.project;

public final class DumbService {
  public static DumbService getInstance(Project project) { return project.getService(DumbService.class); }

  public boolean isDumb() { return false; }
}
