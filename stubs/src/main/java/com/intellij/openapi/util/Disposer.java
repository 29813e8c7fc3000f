// Stand-in: Disposer, a tree of Disposables, children disposed first, once.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Map<Disposable, Disposable> parents = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new IdentityHashMap<>());

  public static Disposable newDisposable() {
    return new Disposable() {
      public void dispose() { }
    };
  }

  /**
   * A parent that is already disposed is accepted here, and the child is then never disposed
   * through it; the platform's Disposer throws instead.
   */
  public static synchronized void register(Disposable parent, Disposable child) {
    Disposable old = parents.put(child, parent);
    if (old != null) children.get(old).remove(child);
    children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static synchronized boolean isDisposed(Disposable d) { return disposed.contains(d); }

  public static void dispose(Disposable d) {
    List<Disposable> kids;
    synchronized (Disposer.class) {
      if (!disposed.add(d)) return;
      kids = children.remove(d);
    }
    if (kids != null) for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
    d.dispose();
    synchronized (Disposer.class) {
      List<Disposable> siblings = children.get(parents.remove(d));
      if (siblings != null) siblings.remove(d);
    }
  }
}
