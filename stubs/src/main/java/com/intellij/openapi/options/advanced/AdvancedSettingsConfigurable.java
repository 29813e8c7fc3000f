// Stand-in for the platform's advanced settings page.
package com.intellij.openapi.options.advanced;

public class AdvancedSettingsConfigurable {
  public String getDisplayName() {
    return "Advanced Settings";
  }
}
