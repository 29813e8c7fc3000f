/*
 * Steps of the demo flow, logged as the state of DEMO_OPENED events.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis

enum class ShowDemoState {
  CLICKED,
  FILE_OPENED,
  ANALYSIS_STARTED,
  ANALYSIS_FINISHED,
  TRACE_OPENED,
}
