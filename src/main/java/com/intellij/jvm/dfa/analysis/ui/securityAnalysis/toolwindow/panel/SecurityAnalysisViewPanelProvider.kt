/*
 * Supplies the Problems View with a security analysis tab for the project, but only while the
 * tab's enabled flag is set; otherwise create returns null and the tab is left out.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.analysis.problemsView.toolWindow.ProblemsViewPanelProvider
import com.intellij.analysis.problemsView.toolWindow.ProblemsViewTab
import com.intellij.openapi.project.Project

class SecurityAnalysisViewPanelProvider(
    private val project: Project
) : ProblemsViewPanelProvider {
    override fun create(): ProblemsViewTab? {
        return if (SecurityAnalysisProblemTab.isTabEnabled) SecurityAnalysisProblemTab(project)
        else null
    }
}
