// Stand-in: MultiMap, in insertion order.
package com.intellij.util.containers;

import java.util.*;

public class MultiMap<K, V> {
  /**
   * Ordered even for new MultiMap(), which the platform backs with a HashMap.
   */
  private final Map<K, Collection<V>> map = new LinkedHashMap<>();

  public static <K, V> MultiMap<K, V> createLinked() { return new MultiMap<>(); }

  public Collection<V> get(K key) { return map.getOrDefault(key, Collections.emptyList()); }

  public void putValue(K key, V value) { putValues(key, List.of(value)); }

  public void putValues(K key, Collection<? extends V> values) { map.computeIfAbsent(key, k -> new ArrayList<>()).addAll(values); }

  public Collection<V> values() {
    List<V> all = new ArrayList<>();
    map.values().forEach(all::addAll);
    return all;
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() { return map.entrySet(); }
}
