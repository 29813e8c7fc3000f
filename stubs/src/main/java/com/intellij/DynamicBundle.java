// Stand-in: DynamicBundle, ResourceBundle + MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.*;

public class DynamicBundle {
  private final ResourceBundle bundle;

  public DynamicBundle(Class<?> bundleClass, String bundleName) {
    // Always loads the root locale, unlike the platform, which follows the installed language
    // pack.
    bundle = ResourceBundle.getBundle(bundleName, Locale.ROOT, bundleClass.getClassLoader());
  }

  public String getMessage(String key, Object... params) { return MessageFormat.format(bundle.getString(key), params); }
}
