// Stand-in for the platform's ways of scrolling an editor.
package com.intellij.openapi.editor;

public enum ScrollType {
  CENTER
}
