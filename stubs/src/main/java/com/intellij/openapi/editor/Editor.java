// Stand-in for the platform's text editor interface.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface Editor extends UserDataHolder {
  Document getDocument();

  Project getProject();

  boolean isDisposed();

  MarkupModel getMarkupModel();

  InlayModel getInlayModel();

  CaretModel getCaretModel();

  ScrollingModel getScrollingModel();

  SelectionModel getSelectionModel();

  LogicalPosition offsetToLogicalPosition(int offset);
}
