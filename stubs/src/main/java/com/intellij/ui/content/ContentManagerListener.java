// Stand-in for the platform's ContentManagerListener.
package com.intellij.ui.content;

/**
 * Lacks the platform's contentRemoveQuery callback.
 */
public interface ContentManagerListener {
  default void contentAdded(ContentManagerEvent event) {
  }

  default void contentRemoved(ContentManagerEvent event) {
  }

  default void selectionChanged(ContentManagerEvent event) {
  }
}
