package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx
import com.intellij.codeInspection.ex.QuickFixWrapper
import com.intellij.jvm.dfa.analysis.ui.getSecurityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.inspection.presentation.ShowDfaTraceInProblemsWindow
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.ShowDemoState
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SecurityAnalysisShowDemoAction : AnAction() {
    companion object {
        const val EXAMPLE_FILE_NAME: String = "TaintAnalysisExample.java"

        const val ACTION_ID: String = "SecurityAnalysis.ShowDemoAction"
    }

    override fun isDumbAware() = false

    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project!!
        getSecurityAnalysisProjectScope(project).launch(
            Dispatchers.IO,
            block = SecurityAnalysisShowDemoActionActionPerformedClosure(project, this)
        )
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        e.presentation.isEnabledAndVisible = project != null
                && !DumbService.getInstance(project).isDumb
                && SecurityAnalysisPlugin.canRunTaintAnalysis(project)
    }

    internal suspend fun runHighlightingAndShowTrace(project: Project, document: Document) {
        val disposable = Disposer.newDisposable()
        val waitTask = CompletableDeferred<Unit>()
        project.messageBus.connect(disposable).subscribe(
            DaemonCodeAnalyzer.DAEMON_EVENT_TOPIC,
            SecurityAnalysisShowDemoActionRunHighlightingAndShowTraceClosure2(project, disposable, waitTask, this, document)
        )
        SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.ANALYSIS_STARTED)
        DaemonCodeAnalyzer.getInstance(project).restart("SecurityAnalysisShowDemoAction.runHighlightingAndShowTrace")
        waitTask.await()
    }

    internal fun showDfaTrace(project: Project, document: Document) {
        PsiDocumentManager.getInstance(project).commitDocument(document)
        processHighlighting(project, document)
    }

    private fun processHighlighting(project: Project, document: Document): Boolean {
        val file = PsiDocumentManager.getInstance(project).getPsiFile(document)!!
        return DaemonCodeAnalyzerEx.processHighlights(
            document, project, HighlightSeverity.WARNING, file.startOffset, file.endOffset
        ) { highlightInfo ->
            SecurityAnalysisCounterCollector.DEMO_OPENED.log(project, ShowDemoState.TRACE_OPENED)
            val fixAction = highlightInfo.findRegisteredQuickFix { descriptor,_ ->
                when (QuickFixWrapper.unwrap(descriptor.action) as? ShowDfaTraceInProblemsWindow) {
                    null -> null
                    else -> descriptor.action
                }
            }
            if (fixAction == null) return@processHighlights true
            val editor = FileEditorManager.getInstance(project).selectedTextEditor
            fixAction.invoke(project, editor, file)
            // stop processing once a trace has been shown
            false
        }
    }
}
