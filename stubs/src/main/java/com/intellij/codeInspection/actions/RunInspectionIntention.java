// Stand-in of the platform's intention re-running one inspection over a scope into the results view.
package com.intellij.codeInspection.actions;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.ex.InspectionManagerEx;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.psi.PsiElement;
import standin.Inspections;

public final class RunInspectionIntention {
  public static void rerunInspection(InspectionToolWrapper<?, ?> toolWrapper, InspectionManagerEx managerEx, AnalysisScope scope, PsiElement psiElement) {
    Inspections.INSTANCE.runView(toolWrapper, scope);
  }
}
