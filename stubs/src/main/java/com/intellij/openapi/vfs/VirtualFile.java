// Stand-in: VirtualFile over a local path.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.nio.file.*;

/**
 * A new instance is made on each call, and instances are compared by normalized path; the platform
 * keeps one instance per file.
 */
public class VirtualFile extends UserDataHolderBase {
  private final Path path;

  public VirtualFile(Path path) { this.path = path.toAbsolutePath().normalize(); }

  public String getPath() { return path.toString().replace('\\', '/'); }

  public String getCanonicalPath() { return getPath(); }

  public String getUrl() { return "file://" + getPath(); }

  public String getName() { return path.getFileName() == null ? getPath() : path.getFileName().toString(); }

  public VirtualFile getParent() { return path.getParent() == null ? null : new VirtualFile(path.getParent()); }

  public VirtualFile findFileByRelativePath(String relativePath) { return VfsUtil.findFile(path.resolve(relativePath), false); }

  public Path toNioPath() { return path; }

  public boolean isValid() { return exists(); }

  public boolean exists() { return Files.exists(path); }

  public boolean isDirectory() { return Files.isDirectory(path); }

  public boolean equals(Object o) { return o instanceof VirtualFile f && f.path.equals(path); }

  public int hashCode() { return path.hashCode(); }

  public String toString() { return getPath(); }
}
