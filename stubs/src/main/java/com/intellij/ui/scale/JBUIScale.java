// Stand-in for the platform's UI scaling: scale 1.
package com.intellij.ui.scale;

public final class JBUIScale {
  public static int scale(int i) { return i; }
}
