/*
 * Keeps the project's currently highlighted analysis trace and turns change requests into state
 * updates one at a time. Each highlightTrace call starts two lazy coroutines and sends a request
 * through the channel. It then suspends until a Default-dispatcher collector has published the new
 * state and completed the request's deferred. A second coroutine on the EDT collects that state
 * and restarts daemon highlighting, so the editor redraws for the new trace. Passing null closes
 * the trace.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

@Service(Service.Level.PROJECT)
internal class DfaHighlightedTraceService(
  private val project: Project,
  scope: CoroutineScope,
) {

  /**
   * Starts as Closed and is written only by the request collector below.
   */
  private val _highlightedTraceState: MutableStateFlow<DfaHighlightedTraceState> = MutableStateFlow(DfaHighlightedTraceState.Closed)
  val highlightedTraceState: StateFlow<DfaHighlightedTraceState> = _highlightedTraceState.asStateFlow()

  private class TraceToHighlightRequest(
    val traceDescriptor: DfaHighlightedTraceData?,
    val result: CompletableDeferred<DfaHighlightedTraceState.Selected?>,
  )

  /**
   * Default capacity is rendezvous, so send suspends until the collector takes the request.
   */
  private val traceToHighlightEvent = Channel<TraceToHighlightRequest>()

  /**
   * LAZY means nothing runs until highlightTrace starts it; later start() calls on the running job
   * have no effect.
   */
  private val reportToHighlightEventSubscription: Job = scope.launch(Dispatchers.Default, start = CoroutineStart.LAZY) {
    traceToHighlightEvent.receiveAsFlow().collectLatest { traceToHighlightRequest ->
      val nextState = traceToHighlightRequest.traceDescriptor?.let(DfaHighlightedTraceState::Selected) ?: DfaHighlightedTraceState.Closed
      _highlightedTraceState.value = nextState
      traceToHighlightRequest.result.complete(nextState as? DfaHighlightedTraceState.Selected)
    }
  }

  /**
   * A StateFlow hands the current value to a new collector, so starting this causes one restart
   * for the initial state. Repeated Closed values are conflated, but Selected is a plain class, so
   * every new Selected triggers a restart.
   */
  private val highlightedTraceStateUiUpdatesSubscription: Job = scope.launch(Dispatchers.EDT, start = CoroutineStart.LAZY) {
    supervisorScope {
      launch {
        highlightedTraceState.collect {
          // Re-run highlighting whenever the selected trace changes.
          DaemonCodeAnalyzer.getInstance(project).restart()
        }
      }
    }
  }

  suspend fun highlightTrace(trace: DfaHighlightedTraceData?): DfaHighlightedTraceState.Selected? {
    // The collector must be running before send, or send on the rendezvous channel would never
    // return.
    reportToHighlightEventSubscription.start()
    highlightedTraceStateUiUpdatesSubscription.start()
    val result = CompletableDeferred<DfaHighlightedTraceState.Selected?>()
    val request = TraceToHighlightRequest(trace, result)
    traceToHighlightEvent.send(request)
    return result.await()
  }

  companion object {
    fun getInstance(project: Project): DfaHighlightedTraceService = project.service()
  }
}
