package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionRemoveTabClosure2(
  private val project: Project,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    SecurityAnalysisProblemTab.getTab(project)?.removeTab()
  }
}
