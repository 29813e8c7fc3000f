// Stand-in for the platform's repository plugin node: a plugin folder of the plugin repository.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.nio.file.Path;

public class PluginNode implements IdeaPluginDescriptor {
  private final PluginId id;
  private final String name;
  final Path dir;

  public PluginNode(PluginId id, String name, Path dir) {
    this.id = id;
    this.name = name;
    this.dir = dir;
  }

  @Override
  public PluginId getPluginId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
