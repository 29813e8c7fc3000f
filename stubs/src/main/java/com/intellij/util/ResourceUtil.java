// Stand-in: ResourceUtil.
package com.intellij.util;

import java.net.URL;

public final class ResourceUtil {
  public static URL getResource(ClassLoader loader, String dir, String name) { return loader.getResource(dir + "/" + name); }
}
