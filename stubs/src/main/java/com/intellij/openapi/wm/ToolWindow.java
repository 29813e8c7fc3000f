// Stand-in for the platform's ToolWindow: a window of contents that can be shown and hidden.
package com.intellij.openapi.wm;

import com.intellij.openapi.util.Key;
import com.intellij.ui.content.ContentManager;

public interface ToolWindow {
  Key<Boolean> SHOW_CONTENT_ICON = Key.create("ShowContentIcon");

  ContentManager getContentManager();

  boolean isVisible();

  boolean isDisposed();

  void show();

  void hide();
}
