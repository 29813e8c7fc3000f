// Stand-in for the platform's plugin manager: the plugins found at host start and disabled_plugins.txt.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import standin.Host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public final class PluginManagerCore {
  private PluginManagerCore() {
  }

  public static IdeaPluginDescriptor getPlugin(PluginId id) {
    for (var p : Host.INSTANCE.getPlugins()) {
      if (!p.getId().equals(id.getIdString())) continue;
      String name = p.getName();
      boolean enabled = p.getEnabled();
      return new IdeaPluginDescriptor() {
        public PluginId getPluginId() { return id; }
        public String getName() { return name; }
        public boolean isEnabled() { return enabled; }
      };
    }
    return null;
  }

  public static void enablePlugin(PluginId id) {
    Path file = Host.INSTANCE.getConfigDir().resolve("disabled_plugins.txt");
    try {
      if (!Files.exists(file)) return;
      List<String> ids = Files.readAllLines(file).stream()
        .filter(l -> !l.trim().equals(id.getIdString())).collect(Collectors.toList());
      Files.write(file, ids);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
