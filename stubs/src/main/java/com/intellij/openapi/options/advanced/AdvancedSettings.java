// Stand-in: AdvancedSettings declared by plugin.xml, kept in <config>/advanced.properties.
package com.intellij.openapi.options.advanced;

import standin.Host;

import java.io.*;
import java.nio.file.*;
import java.util.Properties;

public final class AdvancedSettings {
  public static boolean getBoolean(String id) { return Boolean.parseBoolean(access(id, null)); }

  public static void setBoolean(String id, boolean value) { access(id, String.valueOf(value)); }

  /**
   * The file is read, and on a set rewritten, at each call; the platform keeps values in memory
   * and saves them with its options.
   */
  private static synchronized String access(String id, String newValue) {
    String value = null;
    for (Host.Ext ext : Host.INSTANCE.extensions("com.intellij.advancedSetting")) {
      if (id.equals(ext.getElement().getAttributeValue("id"))) value = ext.getElement().getAttributeValue("default");
    }
    if (value == null) throw new IllegalArgumentException("undeclared advanced setting: " + id);
    Path file = Host.INSTANCE.getConfigDir().resolve("advanced.properties");
    Properties props = new Properties();
    try {
      if (Files.exists(file)) try (Reader r = Files.newBufferedReader(file)) { props.load(r); }
      if (newValue == null) return props.getProperty(id, value);
      props.setProperty(id, newValue);
      try (Writer w = Files.newBufferedWriter(file)) { props.store(w, null); }
      return newValue;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
