package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.restoreElement
import com.intellij.openapi.project.Project
import com.intellij.rml.dfa.ir.IrLocation
import java.nio.file.Path
import java.nio.file.Paths

class DfaHighlightedTraceData private constructor(
  val project: Project,
  val trace: List<IndexedValue<IrLocation>>,
  val selectedStepIdx: Int,
  val locationByFile: Map<Path, List<IndexedValue<IrLocation>>>,
  val traceSize: Int
) {
  companion object {
    fun create(
      project: Project,
      locations: List<IndexedValue<IrLocation>>,
      selectedStepIdx: Int,
      traceSize: Int?
    ) = DfaHighlightedTraceData(
      project,
      locations,
      selectedStepIdx,
      locations.groupBy { Paths.get(it.value.filePath) },
      traceSize ?: locations.size
    )
  }

  fun getSelectedElement() = trace.firstOrNull { it.index == selectedStepIdx }?.value?.restoreElement(project)
  fun getRelevantNodesByFilePath(filePath: Path) = locationByFile[filePath] ?: emptyList()
}
