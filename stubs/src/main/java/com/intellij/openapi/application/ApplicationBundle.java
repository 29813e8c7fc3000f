// Stand-in: ApplicationBundle, the keys used here.
package com.intellij.openapi.application;

import com.intellij.DynamicBundle;

public final class ApplicationBundle {
  private static final DynamicBundle bundle = new DynamicBundle(ApplicationBundle.class, "messages.ApplicationBundle");

  public static String message(String key, Object... params) { return bundle.getMessage(key, params); }
}
