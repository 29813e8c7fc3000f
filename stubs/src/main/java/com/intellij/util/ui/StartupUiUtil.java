// Stand-in for the platform's look-and-feel fonts.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Font;

public final class StartupUiUtil {
  public static Font getLabelFont() { return UIManager.getFont("Label.font"); }
}
