// Stand-in: Project, a directory with services and a message bus.
package com.intellij.openapi.project;

import standin.Container;

import java.nio.file.Path;

public class Project extends Container {
  private final Path baseDir;

  public Project(Path baseDir) { this.baseDir = baseDir; }

  public String getName() { return baseDir.getFileName().toString(); }

  public String getBasePath() { return baseDir.toString().replace('\\', '/'); }
}
