/*
 * Opens the data-flow traces of a DfaTraceProblemDescriptor in a tab of the security analysis tool
 * window. applyFix builds a DfaTracePanel on the calling thread. It then launches a coroutine in
 * the project's security analysis scope on the default dispatcher, which shows the tab keyed by a
 * problem ID and logs a TRACE_OPENED usage event. The fix's family name and the tab's ID both
 * start with the problem label, or the raw description ID when no label is found, followed by the
 * trace index.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.ide.scratch.ScratchUtil
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePanel
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.DfaTraceProblemDescriptor
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisCounterCollector
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.TraceOrigin
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.toolwindow.panel.SecurityAnalysisProblemTab
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.ide.getLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.Nls

class ShowDfaTraceInProblemsWindow(
  private val index: Int,
  private val descriptionID: String,
) : LocalQuickFix {
  val label: @Nls String? = DfaProblemDescriptionProvider.provideProblemLabel(descriptionID)

  override fun getFamilyName(): String {
    val displayName = label ?: descriptionID
    // Only indices above 1 add a suffix: index 3 gives suffix 3, while index 1 or 0 gives an empty
    // string.
    val suffix = if (index > 1) index else ""
    return UiDfaBundle.message("ui.dfa.show.trace.action.display.name", displayName, suffix)
  }

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    // Other descriptor types are ignored, because only DfaTraceProblemDescriptor carries the
    // traces.
    if (descriptor !is DfaTraceProblemDescriptor) return

    val problemID: @NlsSafe String = getProblemID(descriptor)
    val panel = DfaTracePanel(project, descriptor.traces)

    project.securityAnalysisProjectScope.launch(Dispatchers.Default) {
      SecurityAnalysisProblemTab.createPanelIfNeededAndShowTab(project, problemID, panel)

      // Scratch files are told apart from ordinary files so the logged event records where the
      // trace was opened from.
      val origin = if (descriptor.containingFile.isScratch) TraceOrigin.SCRATCH else TraceOrigin.FILE
      SecurityAnalysisCounterCollector.TRACE_OPENED.log(project, origin)
    }
  }

  private val VirtualFile.isScratch: Boolean
    get() = ScratchUtil.isScratch(this)

  private fun getProblemID(descriptor: DfaTraceProblemDescriptor): @NlsSafe String =
    (label ?: descriptionID) + (if (index != 1) " $index " else " ") + getProblemID(descriptor.psiElement)

  private fun getProblemID(element: PsiElement): String {
    // Elements with no containing file use "unknown" as the file name.
    val file = element.containingFile?.name ?: "unknown"
    val loc = getLocation(element)
    return "$file:${loc.line}:${loc.col}"
  }
}
