// Stand-in for the platform's settings dialog opener: prints the configurable's name.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import standin.Host;

public final class ShowSettingsUtil {
  private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return INSTANCE;
  }

  /**
   * Prints the display name and opens no dialog, unlike the platform.
   */
  public void showSettingsDialog(Project project, Class<?> configurable) {
    String name;
    try {
      name = (String)configurable.getMethod("getDisplayName").invoke(configurable.getConstructor().newInstance());
    }
    catch (ReflectiveOperationException e) {
      name = configurable.getSimpleName();
    }
    Host.INSTANCE.print("[settings] " + name);
  }
}
