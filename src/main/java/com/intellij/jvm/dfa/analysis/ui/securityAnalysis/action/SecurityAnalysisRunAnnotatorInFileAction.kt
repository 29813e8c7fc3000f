/*
 * Reruns the taint annotator inspection on the files currently selected in the editor.
 * actionPerformed logs a usage event and resolves the inspection's short name. It then launches a
 * coroutine in the project's security-analysis scope, which builds an analysis scope from the
 * selected files and looks up the tool wrapper in the current inspection profile. The coroutine
 * switches to the EDT only to start the rerun. update shows the action only when a project exists
 * and both SecurityAnalysisPlugin checks pass.
 */
package com.intellij.jvm.dfa.analysis.ui.securityAnalysis.action

import com.intellij.analysis.AnalysisScope
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.codeInspection.ex.InspectionManagerEx
import com.intellij.codeInspection.ex.InspectionToolWrapper
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.profile.codeInspection.InspectionProfileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SecurityAnalysisRunAnnotatorInFileAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    SecurityAnalysisCounterCollector.RUN_TAINT_CONFIGURATION_ANNOTATOR_CLICKED.log()
    // The short name is read from the bundle before launching and is the key used to find the tool
    // in the current profile.
    val taintAnnotatorName = UiDfaBundle.message("ui.security.analysis.taint.annotator.inspection.short.name")

    // Dispatchers.Default keeps the file, manager and profile lookups off the UI thread.
    project.securityAnalysisProjectScope.launch(Dispatchers.Default) {
      // With no file selected, the coroutine ends here and nothing is run.
      val scope = getCurrentFileAnalysisScope(project) ?: return@launch
      val inspectionManager = InspectionManagerEx.getInstance(project) as InspectionManagerEx
      val inspectionProfile = InspectionProfileManager.getInstance(project).currentProfile
      val wrapper = inspectionProfile.getInspectionTool(taintAnnotatorName, project) as InspectionToolWrapper<*, *>

      withContext(Dispatchers.EDT) {
        // The rerun itself must start on the EDT, so only this call switches context.
        RunInspectionIntention.rerunInspection(wrapper, inspectionManager, scope,null)
      }
    }
  }

  private fun getCurrentFileAnalysisScope(project: Project): AnalysisScope? {
    val editorManager = FileEditorManager.getInstance(project)
    val selectedFiles = editorManager.selectedFiles
    // Returning null tells the caller there is nothing to analyse.
    if (selectedFiles.isEmpty()) return null
    // The scope covers every selected file, so two split editors showing different files give a
    // two-file scope.
    return AnalysisScope(project, selectedFiles.toList())
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // BGT lets update run the plugin checks on a background thread instead of the EDT.
    return ActionUpdateThread.BGT
  }

  override fun update(e: AnActionEvent) {
    val project = e.project
    e.presentation.isEnabledAndVisible =
      project != null &&
      SecurityAnalysisPlugin.isTaintAnnotatorExists() &&
      SecurityAnalysisPlugin.canRunTaintAnalysis(project)
  }
}
