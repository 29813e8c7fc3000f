package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiElement
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset

internal object PsiElementLineLocator {

  fun PsiElement.getStartLine(): Int = findLineInDocument(startOffset)


  fun PsiElement.getEndLine(): Int = findLineInDocument(endOffset)


  fun PsiElement.getStartColumn(): Int = containingFile.fileDocument.getLineColumn(startOffset)


  fun Document.getLineColumn(offset: Int): Int = runCatching {
    val line = getLineNumber(offset)
    val column = offset - getLineStartOffset(line)
    column + 1
  }.getOrDefault(1)


  private fun PsiElement.findLineInDocument(offset: Int): Int {
    val document: Document = containingFile.fileDocument
    return document.getLine(offset)
  }


  fun Document.getLine(offset: Int) = runCatching {
    getLineNumber(offset) + 1
  }.getOrDefault(1)

  fun Document.getStartOffset(line: Int): Int = runCatching {
    getLineStartOffset(line - 1)
  }.getOrDefault(0)

  fun Document.getEndOffset(line: Int): Int = runCatching {
    getLineEndOffset(line - 1)
  }.getOrDefault(0)

}
