/*
 * Holds a trace of indexed IR locations for highlighting, grouped by file path up front so
 * per-file lookups are map reads, and resolves the selected step to a PSI element.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.restoreElement
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.ir.IrLocation
import java.nio.file.Path
import java.nio.file.Paths

internal class DfaHighlightedTraceData private constructor(
  val project: Project,
  val trace: List<IndexedValue<IrLocation>>,
  val selectedStepIdx: Int,
  val locationByFile: Map<Path, List<IndexedValue<IrLocation>>>,
  val traceSize: Int,
) {
  /**
   * Matches on each entry's stored index, not its list position; yields null when no entry carries
   * that index.
   */
  fun getSelectedElement(): PsiElement? = trace.find { it.index == selectedStepIdx }?.value?.restoreElement(project)

  fun getRelevantNodesByFilePath(filePath: Path): List<IndexedValue<IrLocation>> = locationByFile[filePath] ?: emptyList()

  companion object {
    fun create(
      project: Project,
      locations: List<IndexedValue<IrLocation>>,
      selectedStepIdx: Int,
      traceSize: Int?,
    ): DfaHighlightedTraceData {
      // groupBy keeps trace order within each file's list.
      val locationByFile = locations.groupBy { Paths.get(it.value.filePath) }
      // A null traceSize falls back to the location count, so five locations give five.
      val locationsCount = traceSize ?: locations.size
      return DfaHighlightedTraceData(project, locations, selectedStepIdx, locationByFile, locationsCount)
    }
  }
}
