// Stand-in: PsiTreeUtil.
package com.intellij.psi.util;

import com.intellij.psi.*;

public final class PsiTreeUtil {
  /**
   * Makes a fresh element for any valid range.
   */
  public static <T extends PsiElement> T findElementOfClassAtRange(PsiFile file, int start, int end, Class<T> cls) {
    if (start < 0 || start > end || end > file.getFileDocument().getTextLength() || !cls.isAssignableFrom(PsiElement.class)) return null;
    return cls.cast(new PsiElement(file, start, end));
  }
}
