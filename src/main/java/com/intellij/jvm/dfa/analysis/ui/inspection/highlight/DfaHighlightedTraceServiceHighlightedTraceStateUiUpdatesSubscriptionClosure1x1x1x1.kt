package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import kotlinx.coroutines.flow.FlowCollector

internal class DfaHighlightedTraceServiceHighlightedTraceStateUiUpdatesSubscriptionClosure1x1x1x1(private val service: DfaHighlightedTraceService) : FlowCollector<DfaHighlightedTraceState> {
  override suspend fun emit(value: DfaHighlightedTraceState) {
    DaemonCodeAnalyzer.getInstance(service.project).restart("DfaHighlightedTraceService.highlightedTraceState")
  }
}
