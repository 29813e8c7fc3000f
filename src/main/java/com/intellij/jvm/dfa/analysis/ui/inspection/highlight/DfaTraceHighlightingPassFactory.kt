/*
 * Creates, for each file and editor, a trace highlighting pass fed by the project's
 * DfaHighlightedTraceService, telling it whether the editor is a trace preview.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.jvm.dfa.analysis.ui.inspection.components.DfaTracePreviewEditor.Companion.isTracePreview
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

internal class DfaTraceHighlightingPassFactory : TextEditorHighlightingPassFactory {
    override fun createHighlightingPass(file: PsiFile, editor: Editor): TextEditorHighlightingPass =
        DfaTraceHighlightingPass(file, editor, DfaHighlightedTraceService.getInstance(file.project), editor.isTracePreview())
}
