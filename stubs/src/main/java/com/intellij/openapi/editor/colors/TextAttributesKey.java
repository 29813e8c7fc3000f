// Stand-in for the platform's key of text attributes in a colors scheme (no default attributes kept).
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

public final class TextAttributesKey {
  private final String name;

  TextAttributesKey(String name) {
    this.name = name;
  }

  public static TextAttributesKey createTempTextAttributesKey(String name, TextAttributes attributes) {
    return new TextAttributesKey(name);
  }

  public String getExternalName() {
    return name;
  }
}
