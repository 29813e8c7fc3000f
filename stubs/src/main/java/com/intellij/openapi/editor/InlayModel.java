// Stand-in for the platform's inlay model: the inline elements of one editor.
package com.intellij.openapi.editor;

import javax.swing.JComponent;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InlayModel {
  private final JComponent component;
  private final List<Inlay<?>> inlays = new CopyOnWriteArrayList<>();

  public InlayModel(JComponent component) {
    this.component = component;
  }

  /**
   * relatesToPrecedingText is ignored, and the offset stays fixed when the document is edited,
   * while platform inlays move with the text.
   */
  public <T> Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, T renderer) {
    Inlay<T> inlay = new Inlay<>(this, offset, renderer);
    inlays.add(inlay);
    return inlay;
  }

  public List<Inlay<?>> getInlineElementsInRange(int start, int end) {
    return inlays.stream().filter(i -> i.getOffset() >= start && i.getOffset() <= end)
      .sorted(Comparator.comparingInt(Inlay::getOffset)).toList();
  }

  void remove(Inlay<?> inlay) {
    inlays.remove(inlay);
  }

  void repaint() {
    component.repaint();
  }
}
