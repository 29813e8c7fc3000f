/*
 * Reacts to a change of the project SDK by checking whether taint analysis can run, then passing
 * that flag to the security analysis problem tab on the project's coroutine scope, using the
 * default dispatcher.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.listeners

import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ex.ProjectRootManagerEx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SecurityAnalysisProjectSdkListener(private val project: Project) : ProjectRootManagerEx.ProjectJdkListener {
    override fun projectJdkChanged() {
        // The flag is computed in the callback itself, before launching, so the coroutine receives
        // its value as it was when the change fired.
        val canRunTaintAnalysis = SecurityAnalysisPlugin.canRunTaintAnalysis(project)
        // update the problem tab's canRunTaintAnalysis state
        project.securityAnalysisProjectScope.launch(Dispatchers.Default) {
            // If no problem tab is returned, the null-safe call skips the update and the flag is
            // dropped.
            SecurityAnalysisProblemTab.getTab(project)?.setCanRunTaintAnalysis(canRunTaintAnalysis)
        }
    }
}
