/*
 * Represents the highlight state as either a selected trace or closed, with an accessor giving the
 * trace data or null.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

internal sealed interface DfaHighlightedTraceState {
  class Selected(val traceData: DfaHighlightedTraceData) : DfaHighlightedTraceState
  object Closed : DfaHighlightedTraceState
}

internal val DfaHighlightedTraceState.traceDataToHighlightIfSelected: DfaHighlightedTraceData?
  get() = (this as? DfaHighlightedTraceState.Selected)?.traceData
