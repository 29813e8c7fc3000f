// Stand-in: PsiManager, one PsiFile per file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.*;

public class PsiManager {
  private final Project project;
  private final Map<VirtualFile, PsiFile> files = new HashMap<>();

  public PsiManager(Project project) { this.project = project; }

  public static PsiManager getInstance(Project project) { return project.getService(PsiManager.class); }

  public synchronized PsiFile findFile(VirtualFile file) {
    return !file.exists() || file.isDirectory() ? null : files.computeIfAbsent(file, f -> new PsiFile(project, f));
  }
}
