package com.intellij.jvm.dfa.analysis.ui.inspection.components

import com.intellij.jvm.dfa.analysis.ui.inspection.UiDfaBundle
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.getPsiFile
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.DfaHighlightedTraceData
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.DfaHighlightedTraceService
import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.moveToOffset
import com.intellij.jvm.dfa.analysis.ui.securityAnalysisProjectScope
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.rml.dfa.ir.IrLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreePath

internal fun getNodeLabelText(idx: Int): String {
    return UiDfaBundle.message("ui.dfa.show.trace.panel.node.step.label", idx + 1)
}

fun getNodeIdxText(idx: Int, size: Int): String {
    return when (idx) {
        0 -> UiDfaBundle.message("ui.dfa.show.trace.panel.node.source.label")
        size - 1 -> UiDfaBundle.message("ui.dfa.show.trace.panel.node.sink.label")
        else -> "${idx + 1}"
    }
}

internal fun openLocationInEditor(location: IrLocation, project: Project): Boolean {
    val file = location.getPsiFile(project) ?: return false

    OpenFileDescriptor(project, file.virtualFile, location.offset1).let {
        val editor = FileEditorManager.getInstance(project).openTextEditor(it, /* focusEditor = */true)
        editor?.let { openLocation(editor, location) }
    }

    return true
}

private fun openLocation(editor: Editor, location: IrLocation) {
    editor.moveToOffset(location.offset1)
    editor.selectionModel.setSelection(location.offset1, location.offset2)
}

// One request at a time, in the order they are made: a later request must not be overtaken by an earlier one
private val highlightRequestsDispatcher = Dispatchers.Default.limitedParallelism(1)

fun terminateTraceHighlighting(project: Project) {
    project.securityAnalysisProjectScope.launch(highlightRequestsDispatcher) {
        val traceService = DfaHighlightedTraceService.getInstance(project)
        traceService.highlightTrace(null)
    }
}

internal fun highlightTraceInEditor(
    project: Project,
    traceToHighlight: Collection<IndexedValue<IrLocation>>,
    selectedStepIdx: Int,
    traceSize: Int? = null
) {
    project.securityAnalysisProjectScope.launch(highlightRequestsDispatcher) {
        // An empty trace yields null data, which clears the current highlighting
        val data = traceToHighlight
            .takeIf { it.isNotEmpty() }
            ?.let {
                DfaHighlightedTraceData.create(project, it.toList(), selectedStepIdx, traceSize)
            }

        val traceService = DfaHighlightedTraceService.getInstance(project)
        traceService.highlightTrace(data)
    }
}

fun expandAll(tree: JTree, path: TreePath) {
    val node = path.lastPathComponent as DefaultMutableTreeNode
    tree.expandPath(path)

    for (i in 0..<node.childCount) {
        val child = node.getChildAt(i) as DefaultMutableTreeNode
        val childPath = path.pathByAddingChild(child)
        expandAll(tree, childPath)
    }
}

fun collapseAll(tree: JTree, path: TreePath) {
    val node = path.lastPathComponent as DefaultMutableTreeNode

    for (i in 0..<node.childCount) {
        val child = node.getChildAt(i) as DefaultMutableTreeNode
        val childPath = path.pathByAddingChild(child)
        collapseAll(tree, childPath)
    }

    tree.collapsePath(path)
}
