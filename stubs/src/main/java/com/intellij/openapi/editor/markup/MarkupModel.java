// Stand-in for the platform's markup model: the range highlighters of one editor.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupModel {
  private final List<RangeHighlighter> highlighters = new CopyOnWriteArrayList<>();

  /**
   * Ranges stay fixed when the document is edited, unlike the platform's highlighters.
   */
  public RangeHighlighter addRangeHighlighter(TextAttributesKey key, int start, int end) {
    RangeHighlighter highlighter = new RangeHighlighter(key, start, end);
    highlighters.add(highlighter);
    return highlighter;
  }

  public RangeHighlighter[] getAllHighlighters() {
    return highlighters.toArray(new RangeHighlighter[0]);
  }

  public void removeHighlighter(RangeHighlighter highlighter) {
    highlighters.remove(highlighter);
  }
}
