// Stand-in: PsiFile, spans a file's whole document.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import standin.Host;

public class PsiFile extends PsiElement {
  private final Project project;
  private final VirtualFile virtualFile;

  public PsiFile(Project project, VirtualFile virtualFile) {
    super(null, 0, 0);
    this.project = project;
    this.virtualFile = virtualFile;
  }

  public Project getProject() { return project; }

  public PsiFile getContainingFile() { return this; }

  public VirtualFile getVirtualFile() { return virtualFile; }

  public String getName() { return virtualFile.getName(); }

  public Document getFileDocument() { return Host.INSTANCE.document(virtualFile); }

  public TextRange getTextRange() { return new TextRange(0, getFileDocument().getTextLength()); }

  /**
   * Reads the live document, so uncommitted edits show at once; platform PSI text changes only
   * after a commit.
   */
  public String getText() { return getFileDocument().getText(); }

  public boolean isValid() { return !project.isDisposed() && virtualFile.isValid(); }

  public boolean equals(Object o) { return o == this; }

  public int hashCode() { return System.identityHashCode(this); }
}
