// Stand-in for the platform's repository helper: no custom repositories; merging by plugin id.
package com.intellij.ide.plugins;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RepositoryHelper {
  private RepositoryHelper() {
  }

  /**
   * Always empty here. Custom repositories configured in the IDE are not read, unlike the
   * platform.
   */
  public static List<PluginNode> loadPluginsFromCustomRepositories(ProgressIndicator indicator) {
    return new ArrayList<>();
  }

  public static List<PluginNode> mergePluginsFromRepositories(List<PluginNode> marketplace, List<PluginNode> custom,
                                                              boolean addMissing) {
    Map<String, PluginNode> byId = new LinkedHashMap<>();
    for (PluginNode n : marketplace) byId.put(n.getPluginId().getIdString(), n);
    for (PluginNode n : custom) byId.put(n.getPluginId().getIdString(), n);
    return new ArrayList<>(byId.values());
  }
}
