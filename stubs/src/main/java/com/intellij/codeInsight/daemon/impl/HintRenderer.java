// Stand-in for the platform's inline hint renderer: a text shown with hint attributes.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

public class HintRenderer {
  private final String text;

  public HintRenderer(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public TextAttributes getTextAttributes(Editor editor) {
    return new TextAttributes(Color.GRAY, new Color(0xEBECF0), null, null, Font.PLAIN);
  }
}
