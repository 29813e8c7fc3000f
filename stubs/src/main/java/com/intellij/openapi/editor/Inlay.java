// Stand-in for the platform's inline element of an editor: an offset and its renderer; disposing removes it.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

public class Inlay<T> implements Disposable {
  private final InlayModel model;
  private final int offset;
  private final T renderer;

  Inlay(InlayModel model, int offset, T renderer) {
    this.model = model;
    this.offset = offset;
    this.renderer = renderer;
  }

  public int getOffset() {
    return offset;
  }

  public T getRenderer() {
    return renderer;
  }

  public void update() {
    model.repaint();
  }

  @Override
  public void dispose() {
    model.remove(this);
  }
}
