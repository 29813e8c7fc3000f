package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel

import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class SecurityAnalysisProblemTabCompanionCreatePanelIfNeededAndShowTabClosure2(
  private val project: Project,
  private val problemID: String,
  private val panel: DfaTracePanel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    var tab = SecurityAnalysisProblemTab.getTab(project)
    if (tab == null) {
      SecurityAnalysisProblemTab.createAndInstallTab(project, false, false)
      tab = SecurityAnalysisProblemTab.getTab(project)
    }
    val descriptionTabs = tab?.components?.firstOrNull() as? SecurityAnalysisProblemTab.JBTabsWithDescription ?: return

    SecurityAnalysisProblemTab.selectTab(project)
    descriptionTabs.addTab(problemID, panel)
  }
}
