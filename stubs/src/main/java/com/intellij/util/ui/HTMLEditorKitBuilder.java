// Stand-in for the platform's HTML editor kit builder.
package com.intellij.util.ui;

import javax.swing.text.html.HTMLEditorKit;

public final class HTMLEditorKitBuilder {
  public static HTMLEditorKit simple() { return new HTMLEditorKit(); }
}
