// Stand-in for the platform's statistics event without data: logging prints and keeps it.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.openapi.project.Project;
import standin.Host;

public final class EventId {
  private final String name;

  public EventId(String name) {
    this.name = name;
  }

  public void log() {
    Host.INSTANCE.print("[fus] " + name);
  }

  public void log(Project project) {
    log();
  }
}
