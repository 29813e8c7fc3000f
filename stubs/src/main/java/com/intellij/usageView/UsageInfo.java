// Stand-in: UsageInfo.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  /**
   * A plain reference here; the platform keeps a smart pointer.
   */
  private final PsiElement element;

  public UsageInfo(PsiElement element) { this.element = element; }

  public PsiElement getElement() { return element; }
}
