/*
 * Wraps an IntelliJ preview-kind editor over a PSI file's document in a Swing panel. The editor is
 * created on first read of component, then configured, tagged with a user-data flag and placed in
 * a filling scroll cell. Its release is tied to this Disposable, so disposing the owner frees it.
 * Other code can call isTracePreview to tell these editors apart from ordinary ones.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.components

import com.intellij.jvm.dfa.analysis.ui.inspection.highlight.DfaTraceHintHighlighter
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBUI
import java.awt.Dimension
import javax.swing.JComponent

class DfaTracePreviewEditor(
    val project: Project,
    val file: PsiFile
) : Disposable {
    data class PreviewEditor(
        val editor: EditorEx,
        val component: JComponent,
    )

    /**
     * Lazy, so no editor exists until component is read; disposing earlier releases nothing
     * because nothing was created.
     */
    private val previewEditor: PreviewEditor by lazy {
        val editor = createEditor(project, file)
        /**
         * Registering with this as parent makes Disposer release the editor when this object is
         * disposed, which is why dispose itself can stay empty.
         */
        Disposer.register(this, Disposable { EditorFactory.getInstance().releaseEditor(editor) })
        editor.setTracePreview()
        val component = panel {
            row {
                scrollCell(editor.component)
                    .align(Align.FILL)
            }.resizableRow()
        }
        PreviewEditor(editor, component)
    }

    val component: JComponent
        get() = previewEditor.component

    private fun createEditor(project: Project, file: PsiFile): EditorEx {
        val virtualFile = file.virtualFile
        val document = file.fileDocument
        val editor = EditorFactory.getInstance().createEditor(document, project, virtualFile, false, EditorKind.PREVIEW) as EditorEx
        initSettings(editor)
        return editor
    }

    private fun initSettings(editor: EditorEx) {
        // Giving the gutter the editor's default background and clearing the folded-text
        // attributes makes both blend into the text area.
        editor.colorsScheme.setColor(EditorColors.GUTTER_BACKGROUND, editor.colorsScheme.defaultBackground)
        editor.colorsScheme.setAttributes(EditorColors.FOLDED_TEXT_ATTRIBUTES, null)
        editor.scrollPane.border = JBUI.Borders.empty()

        editor.settings.let {
            it.isFoldingOutlineShown = true
            it.isAutoCodeFoldingEnabled = false
            it.isLineMarkerAreaShown = true
            it.isGutterIconsShown = false
            it.additionalColumnsCount = 0
            it.additionalLinesCount = 0
            it.isLeadingWhitespaceShown = true
        }

        editor.component.border = JBUI.Borders.empty()
        // A zero preferred size leaves sizing to the enclosing panel, whose fill alignment and
        // resizable row stretch the editor.
        editor.component.preferredSize = Dimension()
        editor.component.revalidate()
        DfaTraceHintHighlighter.registerTextAttributeKeys(editor)
    }

    override fun dispose() {}

    companion object {
        private val TRACE_PREVIEW_EDITOR_KEY = Key.create<Boolean>("DfaTracePreviewEditor")

        /**
         * Uses == true because getUserData returns null for editors that were never tagged, which
         * must read as false.
         */
        internal fun Editor.isTracePreview(): Boolean = getUserData(TRACE_PREVIEW_EDITOR_KEY) == true

        internal fun Editor.setTracePreview() {
            putUserData(TRACE_PREVIEW_EDITOR_KEY, true)
        }
    }
}
