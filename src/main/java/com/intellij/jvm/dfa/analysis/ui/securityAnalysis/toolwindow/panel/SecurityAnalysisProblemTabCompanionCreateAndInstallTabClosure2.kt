package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionCreateAndInstallTabClosure2(
  private val project: Project,
  private val installed: Boolean,
  private val restartRequired: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    SecurityAnalysisProblemTab(project, installed, restartRequired).installOnToolWindow()
  }
}
