// Stand-in for the platform's statistics field helpers.
package com.intellij.internal.statistic.eventLog.events;

import kotlin.jvm.functions.Function1;

public final class EventFields {
  public static final Function1<Enum<?>, String> defaultEnumTransform = Enum::name;

  private EventFields() {
  }
}
