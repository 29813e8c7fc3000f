// Stand-in for the platform's key of a color in a colors scheme.
package com.intellij.openapi.editor.colors;

public final class ColorKey {
  ColorKey() {
  }
}
