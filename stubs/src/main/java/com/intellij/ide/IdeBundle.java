// Stand-in: IdeBundle, the keys used here.
package com.intellij.ide;

import com.intellij.DynamicBundle;

public final class IdeBundle {
  private static final DynamicBundle bundle = new DynamicBundle(IdeBundle.class, "messages.IdeBundle");

  public static String message(String key, Object... params) { return bundle.getMessage(key, params); }
}
