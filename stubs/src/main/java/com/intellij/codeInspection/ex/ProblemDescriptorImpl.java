// Stand-in of the platform's problem descriptor anchored at a PSI element.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

public class ProblemDescriptorImpl implements ProblemDescriptor {
  private final PsiElement element;
  private final String descriptionTemplate;
  private final LocalQuickFix[] fixes;
  private final ProblemHighlightType highlightType;

  /**
   * Only the start element, description, fixes and highlight type are kept. The end element,
   * range, end-of-line flag and on-the-fly flag are dropped, whereas the platform's descriptor
   * spans from the start element to the end element.
   */
  public ProblemDescriptorImpl(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
                               LocalQuickFix[] fixes, ProblemHighlightType highlightType, boolean isAfterEndOfLine,
                               TextRange rangeInElement, boolean onTheFly) {
    this.element = startElement;
    this.descriptionTemplate = descriptionTemplate;
    this.fixes = fixes;
    this.highlightType = highlightType;
  }

  @Override
  public PsiElement getPsiElement() {
    return element;
  }

  @Override
  public String getDescriptionTemplate() {
    return descriptionTemplate;
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return highlightType;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return fixes;
  }

  @Override
  public int getLineNumber() {
    return element.getContainingFile().getFileDocument().getLineNumber(element.getTextRange().getStartOffset());
  }

  public VirtualFile getContainingFile() {
    return element.getContainingFile().getVirtualFile();
  }
}
