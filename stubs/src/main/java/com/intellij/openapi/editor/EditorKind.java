// Stand-in for the platform's kinds of editors.
package com.intellij.openapi.editor;

public enum EditorKind {
  MAIN_EDITOR, PREVIEW
}
