// Stand-in for the platform's statistics enum field: a name and a value-to-text transform.
package com.intellij.internal.statistic.eventLog.events;

import kotlin.jvm.functions.Function1;

public final class EnumEventField<T> {
  final String name;
  final Function1<? super T, String> transform;

  public EnumEventField(String name, Class<T> enumClass, T defaultValue, Function1<? super T, String> transform) {
    this.name = name;
    this.transform = transform;
  }
}
