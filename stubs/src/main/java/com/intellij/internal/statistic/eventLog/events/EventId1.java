// Stand-in for the platform's statistics event with one field: logging prints and keeps it.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.openapi.project.Project;
import standin.Host;

public final class EventId1<T> {
  private final String name;
  private final EnumEventField<T> field;

  public EventId1(String name, EnumEventField<T> field) {
    this.name = name;
    this.field = field;
  }

  public void log(Project project, T value) {
    Host.INSTANCE.print("[fus] " + name + " " + field.name + "=" + field.transform.invoke(value));
  }
}
