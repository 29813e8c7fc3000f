package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionCreateNewTabClosure2(
  private val project: Project,
  private val installed: Boolean,
  private val restartRequired: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (!SecurityAnalysisProblemTab.isTabEnabled) {
      return
    }
    // Drop the existing tab before installing a fresh one
    val old = SecurityAnalysisProblemTab.getTab(project)
    old?.removeContentManagerListener()
    old?.removeTab()
    SecurityAnalysisProblemTab.createAndInstallTab(project, installed, restartRequired)
  }
}
