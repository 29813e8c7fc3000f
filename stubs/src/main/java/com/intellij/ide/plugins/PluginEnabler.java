// Stand-in for the platform's plugin enabler: only the headless one is used.
package com.intellij.ide.plugins;

public enum PluginEnabler {
  HEADLESS
}
