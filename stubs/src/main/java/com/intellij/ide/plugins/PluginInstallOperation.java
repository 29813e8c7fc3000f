// Stand-in for the platform's plugin installation: copies each node's folder into <config>/plugins/<id>/.
package com.intellij.ide.plugins;

import com.intellij.openapi.progress.ProgressIndicator;
import standin.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

public class PluginInstallOperation {
  private final List<PluginNode> nodes;
  private final ProgressIndicator indicator;
  private boolean success;

  /**
   * The custom plugin list and the enabler are ignored here.
   */
  public PluginInstallOperation(List<PluginNode> nodes, List<PluginNode> customPlugins, PluginEnabler enabler,
                                ProgressIndicator indicator) {
    this.nodes = nodes;
    this.indicator = indicator;
  }

  public void run() throws IOException {
    for (int i = 0; i < nodes.size(); i++) {
      if (indicator.isCanceled()) return;
      PluginNode node = nodes.get(i);
      indicator.setText(node.getName());
      Path target = Host.INSTANCE.getConfigDir().resolve("plugins").resolve(node.getPluginId().getIdString());
      try (Stream<Path> files = Files.walk(node.dir)) {
        for (Path from : (Iterable<Path>)files::iterator) {
          Path to = target.resolve(node.dir.relativize(from).toString());
          if (Files.isDirectory(from)) Files.createDirectories(to);
          else Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        }
      }
      indicator.setFraction((i + 1.0) / nodes.size());
    }
    success = true;
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * Fixed false here, whereas the platform reports whether it showed errors.
   */
  public boolean isShownErrors() {
    return false;
  }
}
