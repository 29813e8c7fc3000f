// Stand-in: VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.*;

public final class VfsUtil {
  /**
   * Ignores refresh; always reads the disk.
   */
  public static VirtualFile findFile(Path path, boolean refresh) { return Files.exists(path) ? new VirtualFile(path) : null; }

  public static VirtualFile findFileByIoFile(File file, boolean refresh) { return findFile(file.toPath(), refresh); }
}
