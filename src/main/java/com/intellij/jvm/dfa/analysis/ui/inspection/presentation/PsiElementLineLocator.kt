package com.intellij.jvm.dfa.analysis.ui.inspection.presentation

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiElement
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset

object PsiElementLineLocator {

    fun PsiElement.getStartLine(): Int {
        return findLineInDocument(this, startOffset)
    }

    fun PsiElement.getEndLine(): Int {
        return findLineInDocument(this, endOffset)
    }

    fun PsiElement.getStartColumn(): Int {
        val document = containingFile.fileDocument
        return document.getLineColumn(startOffset)
    }

    fun Document.getLineColumn(offset: Int): Int {
        // The column is the offset minus its line's start offset, plus one. For example, offset 14
        // on a line starting at offset 10 gives column 5.
        return kotlin.runCatching {
            (getLineNumber(offset)).let { offset - getLineStartOffset(it) } + 1
        }.getOrDefault(1)
    }

    private fun findLineInDocument(element: PsiElement, offset: Int): Int {
        val document = element.containingFile.fileDocument
        return document.getLine(offset)
    }

    fun Document.getLine(offset: Int): Int {
        return kotlin.runCatching {
            getLineNumber(offset) + 1
        }.getOrDefault(1)
    }

    fun Document.getStartOffset(line: Int): Int {
        return kotlin.runCatching {
            getLineStartOffset(line - 1)
        }.getOrDefault(0)
    }

    fun Document.getEndOffset(line: Int): Int {
        return kotlin.runCatching {
            getLineEndOffset(line - 1)
        }.getOrDefault(0)
    }
}
