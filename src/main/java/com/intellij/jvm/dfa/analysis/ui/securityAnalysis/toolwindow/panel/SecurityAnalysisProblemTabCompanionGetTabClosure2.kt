package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.analysis.problemsView.toolWindow.ProblemsViewToolWindowUtils
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionGetTabClosure2(
  private val project: Project,
) : suspend (CoroutineScope) -> SecurityAnalysisProblemTab? {
  override suspend fun invoke(scope: CoroutineScope): SecurityAnalysisProblemTab? {
    return ProblemsViewToolWindowUtils.getTabById(project, SecurityAnalysisProblemTab.TAB_ID) as? SecurityAnalysisProblemTab
  }
}
