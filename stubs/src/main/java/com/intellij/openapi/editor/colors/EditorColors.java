// Stand-in for the platform's standard editor color and attribute keys.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
  ColorKey GUTTER_BACKGROUND = new ColorKey();
  TextAttributesKey FOLDED_TEXT_ATTRIBUTES = new TextAttributesKey("FOLDED_TEXT_ATTRIBUTES");
}
