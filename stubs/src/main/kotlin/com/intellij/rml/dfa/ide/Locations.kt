// Stand-in: the DFA engine's getLocation(element).
package com.intellij.rml.dfa.ide

import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.ir.IrLocation

fun getLocation(element: PsiElement): IrLocation {
  val file = element.containingFile
  val document = file.fileDocument
  val range = element.textRange
  val line = document.getLineNumber(range.startOffset)
  return IrLocation(file.virtualFile.canonicalPath, range.startOffset, range.endOffset, line + 1,
                    range.startOffset - document.getLineStartOffset(line) + 1)
}
