// Stand-in for the platform's task: a titled unit of work run by ProgressManager.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  final String title;

  Task(Project project, String title) {
    this.title = title;
  }

  public abstract void run(ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title) {
      super(project, title);
    }
  }
}
