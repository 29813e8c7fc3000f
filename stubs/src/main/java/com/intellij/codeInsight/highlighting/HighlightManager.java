// Stand-in for the platform's highlight manager: adds occurrence highlighters to an editor's markup model.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public class HighlightManager {
  public static HighlightManager getInstance(Project project) {
    return project.getService(HighlightManager.class);
  }

  public void addOccurrenceHighlight(Editor editor, int start, int end, TextAttributesKey key, int flags,
                                     Collection<? super RangeHighlighter> highlighters) {
    // The flags are ignored here; the platform uses them, for example to hide highlights when
    // Escape is pressed.
    RangeHighlighter highlighter = editor.getMarkupModel().addRangeHighlighter(key, start, end);
    if (highlighters != null) highlighters.add(highlighter);
  }
}
