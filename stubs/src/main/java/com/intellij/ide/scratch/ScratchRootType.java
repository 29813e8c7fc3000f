// Stand-in: ScratchRootType, writes <config>/scratches/<name>.
package com.intellij.ide.scratch;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import standin.Host;

import java.io.IOException;
import java.nio.file.*;

public final class ScratchRootType {
  private static final ScratchRootType INSTANCE = new ScratchRootType();

  public static ScratchRootType getInstance() { return INSTANCE; }

  static Path dir() { return Host.INSTANCE.getConfigDir().resolve("scratches").toAbsolutePath().normalize(); }

  /**
   * The project, language and option are ignored. An existing file comes back with its contents
   * unchanged.
   */
  public VirtualFile createScratchFile(Project project, String fileName, Language language, String text, ScratchFileService.Option option)
      throws IOException {
    Path file = dir().resolve(fileName);
    Files.createDirectories(file.getParent());
    if (!Files.exists(file)) Files.writeString(file, text);
    return new VirtualFile(file);
  }
}
