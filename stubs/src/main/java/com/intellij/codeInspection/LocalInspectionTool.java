// Stand-in of the platform's local inspection: the host calls checkFile per file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public abstract class LocalInspectionTool {
  public abstract ProblemDescriptor[] checkFile(PsiFile file, boolean isOnTheFly);
}
