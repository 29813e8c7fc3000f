/*
 * Enables the Security Analysis problem tab and brings it into view, then hides this action once
 * the tab is on. Both methods share the isTabEnabled flag: actionPerformed sets it, and update
 * reads it.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.jvm.dfa.analysis.ui.securityAnalysisApplicationScope
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action to enable and show the "Security Analysis" Problem tab in the
 * Problems ToolWindow.
 */
internal class SecurityAnalysisShowProblemTabAction : AnAction() {
    companion object {
        const val ACTION_ID = "SecurityAnalysis.ShowProblemTab"
    }

    override fun actionPerformed(e: AnActionEvent) {
        // Relies on update, which enables the action only when a project is present.
        val project = e.project!!
        // The flag is set before the coroutine launches, so update hides the action even while tab
        // creation is still pending.
        SecurityAnalysisProblemTab.isTabEnabled = true
        securityAnalysisApplicationScope.launch(Dispatchers.EDT) {
            SecurityAnalysisProblemTab.createNewTab(project)
            // Selection follows creation so that the tab exists when it is selected.
            SecurityAnalysisProblemTab.selectTab(project)
        }
    }

    override fun getActionUpdateThread(): ActionUpdateThread {
        // update only reads the project and a flag, so it can run off the EDT.
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        val project = e.project
        e.presentation.isEnabledAndVisible = project != null && !SecurityAnalysisProblemTab.isTabEnabled
    }
}
