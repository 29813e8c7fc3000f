// Stand-in: PsiElement, a text range of a file, valid while its text is unchanged.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.*;

import java.util.Objects;

public class PsiElement extends UserDataHolderBase {
  private final PsiFile file;
  private final int start, end;
  private final String text;

  public PsiElement(PsiFile file, int start, int end) {
    this.file = file;
    this.start = start;
    this.end = end;
    this.text = file == null ? null : file.getText().substring(start, end);
  }

  public Project getProject() { return file.getProject(); }

  public PsiFile getContainingFile() { return file; }

  public TextRange getTextRange() { return new TextRange(start, end); }

  public String getText() { return text; }

  public boolean isValid() { return file.isValid() && file.getText().startsWith(text, start); }

  /**
   * Compares file, offsets and text, whereas platform PSI elements are compared by identity.
   */
  public boolean equals(Object o) {
    return o instanceof PsiElement e && e.file == file && e.start == start && e.end == end && Objects.equals(e.text, text);
  }

  public int hashCode() { return Objects.hash(file, start, end, text); }
}
