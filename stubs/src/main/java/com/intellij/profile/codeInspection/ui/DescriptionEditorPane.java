// Stand-in for the platform's inspection description pane: a read-only HTML pane with its own style sheet.
package com.intellij.profile.codeInspection.ui;

import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class DescriptionEditorPane extends JEditorPane {
  public DescriptionEditorPane() {
    setEditable(false);
    StyleSheet sheet = new StyleSheet();
    sheet.addStyleSheet(new HTMLEditorKit().getStyleSheet());
    setEditorKit(new HTMLEditorKit() {
      @Override
      public StyleSheet getStyleSheet() { return sheet; }
    });
  }
}
