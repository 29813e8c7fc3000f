// Stand-in for the platform's editor font styles.
package com.intellij.openapi.editor.colors;

public enum EditorFontType {
  PLAIN
}
