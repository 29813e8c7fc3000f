// Stand-in for the platform's range highlighter: a text range of the markup model with its attributes key.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;

public class RangeHighlighter {
  private final TextAttributesKey key;
  private final int start;
  private final int end;

  RangeHighlighter(TextAttributesKey key, int start, int end) {
    this.key = key;
    this.start = start;
    this.end = end;
  }

  public int getStartOffset() {
    return start;
  }

  public int getEndOffset() {
    return end;
  }

  public TextRange getTextRange() {
    return TextRange.create(start, end);
  }

  public TextAttributesKey getTextAttributesKey() {
    return key;
  }
}
