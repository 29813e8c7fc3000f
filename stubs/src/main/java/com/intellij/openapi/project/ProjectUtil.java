// Stand-in: ProjectUtil.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.*;

import java.nio.file.Path;

/**
 * Finds the project directory from the base path alone, with no refresh; the platform's version
 * first tries the directory of the project's module and gives null for the default project.
 */
public final class ProjectUtil {
  public static VirtualFile guessProjectDir(Project project) { return VfsUtil.findFile(Path.of(project.getBasePath()), false); }
}
