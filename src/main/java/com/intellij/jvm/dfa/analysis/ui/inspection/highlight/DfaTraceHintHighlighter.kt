/*
 * Highlights a set of PSI elements in an editor as trace hints, giving one selected element its
 * own background, then brings that element into view. addHighlightData first clears all
 * highlighters in the editor's markup model, then adds one occurrence highlight per element using
 * one of two temporary attribute keys. It then defers a step until all documents are committed,
 * which drops highlighters overlapping the selected range and centers the caret there.
 */
package com.intellij.jvm.dfa.analysis.ui.inspection.highlight

import com.intellij.codeInsight.highlighting.HighlightManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.ui.JBColor
import java.awt.Color
import java.awt.Font

internal object DfaTraceHintHighlighter {

  /**
   * JBColor pairs a light-theme color with a dark-theme one.
   */
  private val SELECTED_HINT_COLOR: JBColor = JBColor(Color(0xF4D5D8), Color(0x5E3838))
  private val SELECTED_HINT_ATTRIBUTES: TextAttributes = TextAttributes(null, SELECTED_HINT_COLOR, null, null, Font.PLAIN)
  private val SELECTED_KEY = TextAttributesKey.createTempTextAttributesKey("DfaTrace.SELECTED_HINT", SELECTED_HINT_ATTRIBUTES)
  private val NOT_SELECTED_HINT_COLOR: JBColor = JBColor(Color(0xEBECF0), Color(0x393B40))
  private val NOT_SELECTED_HINT_ATTRIBUTES: TextAttributes = TextAttributes(null, NOT_SELECTED_HINT_COLOR, null, null, Font.PLAIN)
  private val NOT_SELECTED_KEY = TextAttributesKey.createTempTextAttributesKey("DfaTrace.NOT_SELECTED_HINT", NOT_SELECTED_HINT_ATTRIBUTES)

  /**
   * Writes both attribute sets into this editor's color scheme so the temporary keys resolve to
   * these backgrounds.
   */
  fun registerTextAttributeKeys(editor: EditorEx) {
    val scheme = editor.colorsScheme
    scheme.setAttributes(SELECTED_KEY, SELECTED_HINT_ATTRIBUTES)
    scheme.setAttributes(NOT_SELECTED_KEY, NOT_SELECTED_HINT_ATTRIBUTES)
  }

  internal fun addHighlightData(selectedElement: PsiElement, elements: Collection<PsiElement>, editor: EditorEx, project: Project) {
    // Clears every highlighter in the markup model, not only ones added earlier by this object.
    editor.markupModel.allHighlighters.forEach {
      editor.markupModel.removeHighlighter(it)
    }

    val highlightManager = HighlightManager.getInstance(project)
    elements.forEach { element ->
      val range = element.textRange ?: return@forEach
      val selected = element == selectedElement

      highlightManager.addOccurrenceHighlight(
        editor,
        range.startOffset,
        range.endOffset,
        if (selected) SELECTED_KEY else NOT_SELECTED_KEY,
        0,
        null
      )
    }

    openLocationWithoutOverlapping(editor, project, selectedElement)
  }


  private fun openLocationWithoutOverlapping(editor: EditorEx, project: Project, element: PsiElement) {
    PsiDocumentManager.getInstance(project).performLaterWhenAllCommitted {
      val textRange = element.textRange
      // Keeps highlighters whose range exactly equals the selected element's, so its own highlight
      // survives while partly overlapping ones are removed.
      editor.markupModel.allHighlighters
        .filter { textRange.intersects(it.startOffset, it.endOffset) && textRange != it.textRange }
        .forEach { editor.markupModel.removeHighlighter(it) }

      editor.moveToOffset(textRange.startOffset)
    }
  }
}

/**
 * Moves the caret first, then scrolls so that offset sits in the middle of the view.
 */
internal fun Editor.moveToOffset(offset: Int) {
  caretModel.moveToOffset(offset)
  scrollingModel.scrollTo(offsetToLogicalPosition(offset), ScrollType.CENTER)
}
