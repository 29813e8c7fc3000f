/*
 * Declares the usage-statistics event group for the security analysis UI and registers each of its
 * events once, when the object initializes. Callers log an event by calling log on the matching
 * field. Events that carry a value take a TraceOrigin or ShowDemoState. The group ID and the
 * number 4 passed with it identify this group's event schema.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.FeatureUsagesCollector
import kotlin.jvm.JvmField

object SecurityAnalysisCounterCollector : FeatureUsagesCollector() {
  /**
   * GROUP must be declared before the event fields below, because each registerEvent call adds to
   * it and Kotlin initializes object properties in declaration order.
   */
  private val GROUP = EventLogGroup("security.analysis.plugin", 4)
  override fun getGroup(): EventLogGroup = GROUP

  @JvmField
  val TAB_OPENED: EventId = GROUP.registerEvent("tab.opened")

  @JvmField
  val TAB_CLOSED: EventId = GROUP.registerEvent("tab.closed")

  @JvmField
  val PLUGIN_INSTALLATION_STARTED_VIA_TAB: EventId = GROUP.registerEvent("tab.plugin.install.started")

  @JvmField
  val PLUGIN_INSTALLED_VIA_TAB: EventId = GROUP.registerEvent("tab.plugin.install")

  @JvmField
  val PLUGIN_NOT_FOUND_ON_MARKETPLACE_VIA_TAB: EventId = GROUP.registerEvent("tab.plugin.install.not.found")

  @JvmField
  val PLUGIN_INSTALLATION_FAILURE_VIA_TAB: EventId = GROUP.registerEvent("tab.plugin.install.failure")

  /**
   * Records the TraceOrigin under the name trace_origin; defaultEnumTransform turns the enum
   * constant into the logged value.
   */
  val TRACE_ORIGIN: EnumEventField<TraceOrigin> =
    EnumEventField("trace_origin", TraceOrigin::class.java, null, EventFields.defaultEnumTransform)
  @JvmField
  val TRACE_OPENED: EventId1<TraceOrigin> = GROUP.registerEvent("tab.trace.opened", TRACE_ORIGIN)

  @JvmField
  val RUN_ANALYSIS_CLICKED: EventId = GROUP.registerEvent("tab.panel.run.analysis.clicked")

  @JvmField
  val RUN_TAINT_CONFIGURATION_ANNOTATOR_CLICKED: EventId = GROUP.registerEvent("tab.panel.run.taint.configuration.annotator.clicked")

  /**
   * Records which ShowDemoState step was reached, under the field name "state".
   */
  val SHOW_DEMO_STATE_TYPE: EnumEventField<ShowDemoState> =
    EnumEventField("state", ShowDemoState::class.java, null, EventFields.defaultEnumTransform)
  @JvmField
  val DEMO_OPENED: EventId1<ShowDemoState> = GROUP.registerEvent("tab.panel.show.demo.opened", SHOW_DEMO_STATE_TYPE)

  @JvmField
  val LEARN_MORE_OPENED: EventId = GROUP.registerEvent("tab.panel.learn.more.opened")
}
