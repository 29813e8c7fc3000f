// Stand-in for the platform's editor highlighting pass: collect, then apply to the editor.
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

public abstract class TextEditorHighlightingPass {
  protected final Project myProject;

  protected TextEditorHighlightingPass(Project project, Document document) {
    myProject = project;
  }

  public abstract void doCollectInformation(ProgressIndicator progress);

  public abstract void doApplyInformationToEditor();
}
