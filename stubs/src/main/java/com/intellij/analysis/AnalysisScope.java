// Stand-in of the platform's analysis scope: given files, or the project's Java files under its base dir.
package com.intellij.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

public class AnalysisScope {
  private final Project project;
  private final List<VirtualFile> files;

  public AnalysisScope(Project project) {
    this(project, null);
  }

  public AnalysisScope(Project project, Collection<VirtualFile> files) {
    this.project = project;
    this.files = files == null ? null : List.copyOf(files);
  }

  public Project getProject() {
    return project;
  }

  public List<VirtualFile> getFiles() {
    if (files != null) return files;
    // Walks only the .java files under the base directory, sorted by path, unlike the platform's
    // project scope, which covers all of the project's content.
    try (Stream<Path> paths = Files.walk(Path.of(project.getBasePath()))) {
      return paths.filter(p -> p.toString().endsWith(".java") && Files.isRegularFile(p)).sorted()
        .map(p -> VfsUtil.findFile(p, true)).toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
