// Stand-in for the platform's statistics event group.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EnumEventField;
import com.intellij.internal.statistic.eventLog.events.EventId;
import com.intellij.internal.statistic.eventLog.events.EventId1;

public final class EventLogGroup {
  private final String id;

  /**
   * The version is dropped here, whereas the platform keeps it with the group.
   */
  public EventLogGroup(String id, int version) {
    this.id = id;
  }

  public EventId registerEvent(String eventId) {
    return new EventId(id + "." + eventId);
  }

  public <T> EventId1<T> registerEvent(String eventId, EnumEventField<T> field) {
    return new EventId1<>(id + "." + eventId, field);
  }
}
