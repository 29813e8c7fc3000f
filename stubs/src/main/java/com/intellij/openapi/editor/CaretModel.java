// Stand-in for the platform's caret model: the caret of the editor's text component.
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

public class CaretModel {
  private final JTextComponent text;

  public CaretModel(JTextComponent text) {
    this.text = text;
  }

  public void moveToOffset(int offset) {
    text.setCaretPosition(Math.max(0, Math.min(offset, text.getDocument().getLength())));
  }

  public int getOffset() {
    return text.getCaretPosition();
  }
}
