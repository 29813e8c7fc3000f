// Stand-in for the platform's usage collector base.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.EventLogGroup;

public abstract class FeatureUsagesCollector {
  public abstract EventLogGroup getGroup();
}
