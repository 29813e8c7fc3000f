// Stand-in: ExtensionPointName, extensions of enabled plugins, made once per application.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Key;
import standin.Host;

import java.util.*;

public final class ExtensionPointName<T> {
  private final String name;
  private final Key<List<T>> key;

  private ExtensionPointName(String name) {
    this.name = name;
    key = Key.create(name);
  }

  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

  @SuppressWarnings("unchecked")
  public synchronized List<T> getExtensionList() {
    Application app = Host.INSTANCE.getApplication();
    List<T> list = app.getUserData(key);
    // Built once and cached on the application, so later plugin changes go unseen, unlike the
    // platform.
    if (list == null) {
      list = new ArrayList<>();
      for (Host.Ext ext : Host.INSTANCE.extensions(name)) {
        list.add((T)Host.INSTANCE.instantiate(ext.getElement().getAttributeValue("implementation"), ext.getPlugin().getClassLoader(), null));
      }
      app.putUserData(key, list);
    }
    return list;
  }
}
