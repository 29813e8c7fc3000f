// Stand-in of the platform's intention that applies one quick fix of a problem.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public final class QuickFixWrapper implements IntentionAction {
  private final ProblemDescriptor descriptor;
  private final LocalQuickFix fix;

  private QuickFixWrapper(ProblemDescriptor descriptor, LocalQuickFix fix) {
    this.descriptor = descriptor;
    this.fix = fix;
  }

  public static IntentionAction wrap(ProblemDescriptor descriptor, int fixIndex) {
    return new QuickFixWrapper(descriptor, descriptor.getFixes()[fixIndex]);
  }

  public static LocalQuickFix unwrap(IntentionAction action) {
    return action instanceof QuickFixWrapper wrapper ? wrapper.fix : null;
  }

  @Override
  public String getText() {
    return fix.getName();
  }

  @Override
  public String getFamilyName() {
    return fix.getFamilyName();
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return descriptor.getPsiElement().isValid();
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
    fix.applyFix(project, descriptor);
  }

  /**
   * Always false here, whereas the platform's wrapper asks the wrapped fix, which by default
   * starts in a write action.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
