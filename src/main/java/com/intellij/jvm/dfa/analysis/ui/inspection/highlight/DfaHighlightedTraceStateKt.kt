@file:JvmName("DfaHighlightedTraceStateKt")

package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

internal val DfaHighlightedTraceState.traceDataToHighlightIfSelected: DfaHighlightedTraceData?
  get() = (this as? DfaHighlightedTraceState.Selected)?.traceData
