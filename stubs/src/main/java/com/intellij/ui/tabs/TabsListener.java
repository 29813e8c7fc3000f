// Stand-in for the platform's tabs listener.
package com.intellij.ui.tabs;

public interface TabsListener {
  default void selectionChanged(TabInfo oldSelection, TabInfo newSelection) { }

  default void tabRemoved(TabInfo tabToRemove) { }
}
