package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.analysis.problemsView.toolWindow.ProblemsViewToolWindowUtils
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionSelectTabClosure2(
  private val project: Project,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    ProblemsViewToolWindowUtils.selectTab(project, SecurityAnalysisProblemTab.TAB_ID)
  }
}
