// Stand-in of the platform's action running one inspection over the project (or a file) into the results view.
package com.intellij.codeInspection.actions;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.util.List;
import standin.Inspections;

public final class RunInspectionAction {
  public static void runInspection(Project project, String shortName, VirtualFile virtualFile, PsiElement psiElement, PsiFile psiFile) {
    AnalysisScope scope = virtualFile == null ? new AnalysisScope(project) : new AnalysisScope(project, List.of(virtualFile));
    Inspections.INSTANCE.runView(Inspections.INSTANCE.tool(shortName), scope);
  }
}
