/*
 * Runs the taint analysis inspection through the platform's run-inspection flow. The inspection's
 * short name comes from the bundle, and the run is queued with invokeLater. The action is shown
 * only when a project is present and SecurityAnalysisPlugin reports that taint analysis can run.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.codeInspection.actions.RunInspectionAction
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.util.application

class SecurityAnalysisRunInspectionAction : AnAction() {
  companion object {
    const val ACTION_ID = "SecurityAnalysis.RunAnalysisAction"
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val taintAnalysisInspectionName = UiDfaBundle.message("ui.security.analysis.taint.analysis.inspection.short.name")
    // invokeLater defers the run to the UI thread instead of starting it inside the action
    // callback.
    application.invokeLater {
      RunInspectionAction.runInspection(project, taintAnalysisInspectionName, null, null, null)
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    val project = e.project
    // Unlike the annotator action, this check does not require the taint annotator to exist.
    e.presentation.isEnabledAndVisible = project != null && SecurityAnalysisPlugin.canRunTaintAnalysis(project)
  }
}
