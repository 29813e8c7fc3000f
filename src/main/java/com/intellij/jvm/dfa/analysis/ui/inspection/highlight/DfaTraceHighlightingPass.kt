/*
 * Shows the nodes of the selected data-flow trace that fall in this file as colored inline hints
 * labelled with their step index. doCollectInformation runs first: it turns the trace locations
 * for this file into PSI elements and publishes them through highlightInfos.
 * doApplyInformationToEditor then reads that list and reconciles the editor's ColoredHintRenderer
 * inlays: stale ones are disposed, matching ones are reused, and missing ones are added. In
 * preview mode it also passes the resolved elements to DfaTraceHintHighlighter.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeInsight.daemon.impl.HintRenderer
import com.intellij.jvm.dfa.analysis.ui.inspection.components.getNodeIdxText
import com.intellij.jvm.dfa.analysis.ui.inspection.descriptors.restoreElement
import com.intellij.jvm.dfa.analysis.ui.securityAnalysis.SecurityAnalysisPlugin
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.Inlay
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import com.intellij.rml.dfa.ir.IrLocation
import com.intellij.ui.JBColor
import com.intellij.usageView.UsageInfo
import java.awt.Color
import java.awt.Font
import java.nio.file.Paths
import java.util.concurrent.atomic.AtomicReference

internal class DfaTraceHighlightingPass(
    private val myFile: PsiFile,
    private val editor: Editor,
    private val service: DfaHighlightedTraceService,
    private val tracePreview: Boolean
) : TextEditorHighlightingPass(myFile.project, editor.document), DumbAware {
    /**
     * The collect phase fills this list and the apply phase reads it, so the apply phase always
     * reads either the old list or the new one, never a half-built one.
     */
    private val highlightInfos = AtomicReference<List<NodeHighlightData>>(emptyList())

    override fun doCollectInformation(progress: ProgressIndicator) {
        val virtualFile = myFile.virtualFile ?: return
        if (!SecurityAnalysisPlugin.enabled) return
        // The list is cleared before the trace checks below. If no trace is selected or no node is
        // in this file, the apply phase then removes every existing hint.
        highlightInfos.set(emptyList())
        val highlightedData = service.highlightedTraceState.value.traceDataToHighlightIfSelected ?: return
        // The canonical path is used when it exists, otherwise the raw path, as the key for
        // finding this file's trace nodes.
        val path = Paths.get(virtualFile.canonicalPath ?: virtualFile.path)
        val locations = highlightedData.getRelevantNodesByFilePath(path)
        if (locations.isEmpty()) return
        // Locations whose element can't be restored are dropped. A step is marked selected when
        // its index equals selectedStepIdx.
        val data = locations.mapNotNull { (i, location) ->
            buildHighlightInfo(
                i,
                location,
                highlightedData.traceSize,
                highlightedData.selectedStepIdx == i
            )
        }
        highlightInfos.set(data)
    }

    private fun buildHighlightInfo(
        index: Int,
        location: IrLocation,
        traceSize: Int,
        isSelected: Boolean
    ): NodeHighlightData? {
        val element = location.restoreElement(myProject) ?: return null
        // isTarget holds only for the last step: with traceSize 5, only index 4 is the target.
        return NodeHighlightData(
            UsageInfo(element),
            getNodeIdxText(index, traceSize),
            index == traceSize - 1,
            isSelected
        )
    }

    private data class NodeHighlightData(
        val usageInfo: UsageInfo,
        val text: String,
        val isTarget: Boolean,
        val isSelected: Boolean
    )

    override fun doApplyInformationToEditor() {
        val infos = highlightInfos.get()
        val registeredInlays = editor.inlayModel.getInlineElementsInRange(
            myFile.startOffset,
            myFile.endOffset
        )
            .filter { it.renderer is ColoredHintRenderer }
        /**
         * Infos are keyed by their element's start offset, so several steps at the same offset
         * share one key.
         */
        val groupedInfos = infos.groupBy { it.usageInfo.element?.startOffset }
        // Keep only inlays that sit at a highlighted offset and already show one of the node texts there
        val (inlaysToUpdate, inlaysToRemove) = registeredInlays.partition { inlay ->
            groupedInfos.containsKey(inlay.offset)
                && (groupedInfos[inlay.offset] ?: emptyList()).any { inlay.hasRendererWithText(it.text) }
        }
        /**
         * Disposing an inlay removes it from the editor.
         */
        inlaysToRemove.forEach(Disposer::dispose)
        val updateInlays = infos.mapNotNull { (usageInfo, text, _, isSelected) ->
            val textRange = usageInfo.element?.textRange ?: return@mapNotNull null
            // Reuse is looked up by hint text among the kept inlays, so an existing hint stays in
            // place and only its selection style changes.
            val existingInlay = inlaysToUpdate.find { it.hasRendererWithText(text) }
            if (existingInlay == null) {
                editor.inlayModel.addInlineElement(
                    textRange.startOffset, false, ColoredHintRenderer(text, isSelected)
                )
            } else {
                existingInlay.setSelected(isSelected)
                existingInlay
            }
        }

        /**
         * update() makes the editor re-render each inlay, so a changed isSelected takes effect in
         * its colors and font.
         */
        updateInlays.forEach { it.update() }

        /**
         * Preview highlighting needs an EditorEx that is still alive. The trace state is read
         * again here rather than taken from the collect phase.
         */
        if (tracePreview && editor is EditorEx && !editor.isDisposed) {
            val highlightedData = service.highlightedTraceState.value.traceDataToHighlightIfSelected ?: return
            val selectedElement = highlightedData.getSelectedElement()
            val fileToHighlight = selectedElement?.containingFile
            // Preview runs only when the selected element lies in this same file.
            if (myFile != fileToHighlight) return
            val path = myFile.virtualFile.toNioPath()
            val toHighlight = highlightedData.getRelevantNodesByFilePath(path).mapNotNull { it.value.restoreElement(myProject) }
            DfaTraceHintHighlighter.addHighlightData(selectedElement, toHighlight, editor, myProject)
        }
    }

    private fun Inlay<*>.setSelected(isSelected: Boolean) {
        val renderer = this.renderer
        if (renderer is ColoredHintRenderer) {
            renderer.isSelected = isSelected
        }
    }

    private fun Inlay<*>.hasRendererWithText(text: String): Boolean {
        val renderer = this.renderer
        // Renderers that are not HintRenderer have no text, so they never match.
        val hintText = if (renderer is HintRenderer) renderer.text else null
        return hintText == text
    }

    private class ColoredHintRenderer(
        text: String,
        var isSelected: Boolean
    ) : HintRenderer(text) {
        override fun getTextAttributes(editor: Editor): TextAttributes? {
            val original = super.getTextAttributes(editor) ?: return null
            // A clone is styled so the attributes returned by super are left unchanged.
            val own = original.clone()
            own.foregroundColor = WHITE_COLOR
            own.backgroundColor = if (isSelected) SELECTED_HINT_COLOR else NOT_SELECTED_HINT_COLOR
            if (isSelected) {
                own.fontType = Font.BOLD
            }
            return own
        }

        companion object {
            /**
             * Each JBColor pairs a light-theme color with a dark-theme color.
             */
            val SELECTED_HINT_COLOR = JBColor(Color(0xD56068), Color(0xCB6460))
            val NOT_SELECTED_HINT_COLOR = JBColor(Color(0xB3B5BD), Color(0x4B4D51))
            val WHITE_COLOR = JBColor(Color.white, Color.white)
        }
    }
}
