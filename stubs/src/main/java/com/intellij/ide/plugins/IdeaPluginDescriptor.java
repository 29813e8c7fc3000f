// Stand-in for the platform's plugin descriptor: id, name and enabled state.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  String getName();

  boolean isEnabled();
}
