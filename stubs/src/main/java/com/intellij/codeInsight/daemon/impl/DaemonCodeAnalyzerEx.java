// Stand-in for the platform's daemon: one coalesced EDT run over the project's open editors (inspections, then passes).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.*;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import standin.Host;
import standin.Inspections;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class DaemonCodeAnalyzerEx extends DaemonCodeAnalyzer {
  private final Project project;
  private final Map<Document, List<HighlightInfo>> infos = new ConcurrentHashMap<>();
  private List<TextEditorHighlightingPassFactory> factories;
  private boolean scheduled;

  public DaemonCodeAnalyzerEx(Project project) {
    this.project = project;
  }

  @Override
  public void restart() {
    synchronized (this) {
      if (scheduled) return;
      scheduled = true;
    }
    Host.INSTANCE.beginWork();
    // Runs everything at once on the EDT and merges restarts until that run starts, unlike the
    // platform, whose daemon highlights in the background.
    ApplicationManager.getApplication().invokeLater(() -> {
      try {
        run();
      }
      finally {
        Host.INSTANCE.endWork();
      }
    });
  }

  @Override
  public void restart(Object reason) {
    restart();
  }

  private void run() {
    synchronized (this) {
      scheduled = false;
    }
    if (project.isDisposed()) return;
    if (factories == null) {
      factories = Host.INSTANCE.extensions("com.intellij.highlightingPassFactory").stream()
        .map(ext -> (TextEditorHighlightingPassFactory)Host.INSTANCE.instantiate(
          ext.getElement().getAttributeValue("implementation"), ext.getPlugin().getClassLoader(), project))
        .toList();
    }
    Set<Document> inspected = new HashSet<>();
    for (Editor editor : EditorFactory.getInstance().getAllEditors()) {
      if (editor.getProject() != project) continue;
      Document document = editor.getDocument();
      PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
      if (file == null) continue;
      if (inspected.add(document)) {
        // Only inspection problems are stored for processHighlights; output from the highlighting
        // passes is not kept here, unlike the platform.
        infos.put(document, Inspections.INSTANCE.problems(project, file).stream().map(HighlightInfo::new).toList());
      }
      for (TextEditorHighlightingPassFactory factory : factories) {
        TextEditorHighlightingPass pass = factory.createHighlightingPass(file, editor);
        if (pass == null) continue;
        pass.doCollectInformation(new AbstractProgressIndicatorExBase());
        pass.doApplyInformationToEditor();
      }
    }
    project.getMessageBus().syncPublisher(DAEMON_EVENT_TOPIC).daemonFinished();
  }

  public static boolean processHighlights(Document document, Project project, HighlightSeverity minSeverity, int start, int end,
                                          Processor<HighlightInfo> processor) {
    DaemonCodeAnalyzerEx daemon = (DaemonCodeAnalyzerEx)getInstance(project);
    for (HighlightInfo info : daemon.infos.getOrDefault(document, List.of())) {
      if (info.getSeverity().compareTo(minSeverity) < 0 || info.getEndOffset() < start || info.getStartOffset() > end) continue;
      if (!processor.process(info)) return false;
    }
    return true;
  }
}
