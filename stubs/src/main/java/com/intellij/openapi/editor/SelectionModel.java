// Stand-in for the platform's selection model: the selection of the editor's text component.
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

public class SelectionModel {
  private final JTextComponent text;

  public SelectionModel(JTextComponent text) {
    this.text = text;
  }

  public void setSelection(int start, int end) {
    text.select(start, end);
  }

  public int getSelectionStart() {
    return text.getSelectionStart();
  }

  public int getSelectionEnd() {
    return text.getSelectionEnd();
  }
}
