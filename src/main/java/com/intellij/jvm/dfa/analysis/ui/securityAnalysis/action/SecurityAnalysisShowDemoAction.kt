/*
 * Opens a bundled Java sample as a scratch file, waits for one pass of the code-analysis daemon,
 * then runs the first DFA-trace quick fix found among the file's warnings so that a trace appears.
 * actionPerformed works in the project's security-analysis scope under a background progress
 * indicator. It loads and opens the file inside an EDT write action and passes on to
 * runHighlightingAndShowTrace only when a document comes back. That method suspends until the
 * daemon reports completion; showDfaTrace then commits the document and scans its highlights. Each
 * stage logs a ShowDemoState to the usage collector.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInspection.ex.QuickFixWrapper
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.ide.scratch.ScratchRootType
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.ShowDfaTraceInProblemsWindow
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.ShowDemoState
import com.intellij.lang.Language
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import com.intellij.util.ResourceUtil
import com.intellij.util.application
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action to open and highlight a demo example with a Taint
 * vulnerability and show the DFA Trace to demonstrate how it works.
 */
internal class SecurityAnalysisShowDemoAction : AnAction() {
    /**
     * EXAMPLE_FILE_NAME is used both as the resource name under "templates" and as the name of the
     * created scratch file; ACTION_ID is the same string the Problems View tab uses to look this
     * action up.
     */
    companion object {
        const val ACTION_ID = "SecurityAnalysis.ShowDemoAction"
        const val EXAMPLE_FILE_NAME = "TaintAnalysisExample.java"
    }

    override fun actionPerformed(e: AnActionEvent) {
        // The non-null assertion relies on update() enabling the action only when the event
        // carries a project.
        val project = e.project!!
        project.securityAnalysisProjectScope.launch(Dispatchers.IO) {
            withBackgroundProgress(project, UiDfaBundle.message("action.ShowSecurityAnalysisDemoAction.indicator.text")) {
                // The write action yields null when the template resource is missing or no
                // document exists for the file, and in that case no highlighting is started.
                val document = edtWriteAction {
                    ResourceUtil.getResource(
                        /* loader = */ SecurityAnalysisPlugin::class.java.classLoader,
                        /* ... path = */ "templates", EXAMPLE_FILE_NAME
                    )?.readBytes()?.toString(Charsets.UTF_8)?.let { exampleFileText ->
                        val virtualFile = ScratchRootType.getInstance().createScratchFile(
                            /* project = */ project,
                            /* fileName = */ EXAMPLE_FILE_NAME,
                            /* language = */ Language.findLanguageByID("JAVA"),
                            /* text = */ exampleFileText,
                            /* options = */ ScratchFileService.Option.create_if_missing
                        )!!
                        PsiManager.getInstance(project).findFile(virtualFile)!!.let { file ->
                            OpenFileDescriptor(project, virtualFile).navigate(true)
                            PsiDocumentManager.getInstance(project).getDocument(file)?.also {
                                SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.FILE_OPENED)
                            }
                        }
                    }
                }
                if (document != null) {
                    runHighlightingAndShowTrace(project, document)
                }
            }
        }
    }

    /**
     * The listener is connected before restart() so the finish event of the restarted pass cannot
     * be missed. Disposing the connection after the first daemonFinished makes the listener
     * one-shot. Completing blockSignal resumes the suspended caller, so the background progress
     * stays until the trace has been requested.
     */
    private suspend fun runHighlightingAndShowTrace(project: Project, document: Document) {
        val listener = Disposer.newDisposable()
        val blockSignal = CompletableDeferred<Unit>()
        project.messageBus.connect(listener).subscribe(DaemonCodeAnalyzer.DAEMON_EVENT_TOPIC, object : DaemonCodeAnalyzer.DaemonListener {
            override fun daemonFinished() {
                SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.ANALYSIS_FINISHED)
                // Processing highlights reads the PSI, so it runs under a read action.
                application.runReadAction {
                    showDfaTrace(project, document)
                }
                Disposer.dispose(listener)
                blockSignal.complete(Unit)
            }
        })
        SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.ANALYSIS_STARTED)
        DaemonCodeAnalyzer.getInstance(project).restart()
        blockSignal.await()
    }

    private fun showDfaTrace(project: Project, document: Document) {
        // The document is committed first so the PSI file used in processHighlighting matches the
        // current text.
        PsiDocumentManager.getInstance(project).commitDocument(document)
        processHighlighting(project, document)
    }

    /**
     * Scans highlights of WARNING severity and above across the whole file range. For each
     * highlight it looks for a registered fix whose unwrapped action is
     * ShowDfaTraceInProblemsWindow and keeps the wrapped descriptor action. For the first match it
     * logs TRACE_OPENED and invokes the fix, then returns false from the processor so the scan
     * stops and only one trace opens. Returning true moves on to the next highlight.
     */
    private fun processHighlighting(project: Project, document: Document): Boolean {
        val file = PsiDocumentManager.getInstance(project).getPsiFile(document)!!
        return DaemonCodeAnalyzerEx.processHighlights(document, project, HighlightSeverity.WARNING, file.startOffset, file.endOffset) { info ->
            info.findRegisteredQuickFix<IntentionAction> { descriptor, _ ->
                (QuickFixWrapper.unwrap(descriptor.action) as? ShowDfaTraceInProblemsWindow)?.let { descriptor.action }
            }?.let {
                SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.TRACE_OPENED)
                it.invoke(project, FileEditorManager.getInstance(project).selectedTextEditor, file)
                return@processHighlights false
            }
            return@processHighlights true
        }
    }

    /**
     * The action does not run during indexing; update() also hides it while DumbService reports
     * dumb mode.
     */
    override fun isDumbAware(): Boolean {
        return false
    }

    /**
     * update() runs on a background thread, so the DumbService and canRunTaintAnalysis checks stay
     * off the EDT.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        e.presentation.isEnabledAndVisible = project != null && !DumbService.getInstance(project).isDumb &&
                SecurityAnalysisPlugin.canRunTaintAnalysis(project)
    }
}
