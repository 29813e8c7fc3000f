package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

internal sealed interface DfaHighlightedTraceState {
  class Selected(val traceData: DfaHighlightedTraceData) : DfaHighlightedTraceState
  object Closed : DfaHighlightedTraceState
}
