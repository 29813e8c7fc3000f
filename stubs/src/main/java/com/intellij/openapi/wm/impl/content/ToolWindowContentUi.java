// Stand-in for the platform's ToolWindowContentUi: only its content user-data key.
package com.intellij.openapi.wm.impl.content;

import com.intellij.openapi.util.Key;

public final class ToolWindowContentUi {
  public static final Key<Boolean> NOT_SELECTED_TAB_ICON_TRANSPARENT = Key.create("NotSelectedTabIconTransparent");
}
