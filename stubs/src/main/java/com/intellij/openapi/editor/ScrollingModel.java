// Stand-in for the platform's scrolling model: scrolls the editor's text area to make a position visible.
package com.intellij.openapi.editor;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import java.awt.geom.Rectangle2D;

public class ScrollingModel {
  private final JTextArea text;

  public ScrollingModel(JTextArea text) {
    this.text = text;
  }

  public void scrollTo(LogicalPosition position, ScrollType type) {
    try {
      Rectangle2D r = text.modelToView2D(text.getLineStartOffset(position.line) + position.column);
      if (r != null) text.scrollRectToVisible(r.getBounds());
    }
    catch (BadLocationException ignored) {
    }
  }
}
