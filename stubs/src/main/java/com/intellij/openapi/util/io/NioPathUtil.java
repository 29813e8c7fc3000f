// Stand-in: NioPathUtil.
package com.intellij.openapi.util.io;

import java.nio.file.*;

public final class NioPathUtil {
  public static Path toNioPathOrNull(String path) {
    try {
      return path == null ? null : Path.of(path);
    }
    catch (InvalidPathException e) {
      return null;
    }
  }
}
