// Stand-in: PsiDocumentManager, commits publish PSI changes.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiModificationTracker;

import java.util.*;

public class PsiDocumentManager {
  private final Project project;
  private final Map<Document, Long> committed = new WeakHashMap<>();

  public PsiDocumentManager(Project project) { this.project = project; }

  public static PsiDocumentManager getInstance(Project project) { return project.getService(PsiDocumentManager.class); }

  public Document getDocument(PsiFile file) { return file.getFileDocument(); }

  public PsiFile getPsiFile(Document document) {
    return document.getFile() == null ? null : PsiManager.getInstance(project).findFile(document.getFile());
  }

  public void commitDocument(Document document) {
    long stamp = document.getModificationStamp();
    Long last;
    synchronized (this) {
      last = committed.put(document, stamp);
    }
    if (stamp != (last == null ? 0 : last)) {
      project.getMessageBus().syncPublisher(PsiModificationTracker.TOPIC).modificationCountChanged();
    }
  }

  /**
   * Runs at once even while documents are uncommitted; the platform waits until every document is
   * committed.
   */
  public void performLaterWhenAllCommitted(Runnable runnable) { runnable.run(); }
}
