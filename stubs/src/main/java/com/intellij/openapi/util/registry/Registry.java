// Stand-in: Registry of the keys plugin.xml files declare.
package com.intellij.openapi.util.registry;

import standin.Host;

public final class Registry {
  public static RegistryValue get(String key) {
    for (Host.Ext ext : Host.INSTANCE.extensions("com.intellij.registryKey")) {
      // Only the declared default is read; user-set values are not.
      if (key.equals(ext.getElement().getAttributeValue("key"))) return new RegistryValue(ext.getElement().getAttributeValue("defaultValue"));
    }
    throw new IllegalArgumentException("undeclared registry key: " + key);
  }
}
