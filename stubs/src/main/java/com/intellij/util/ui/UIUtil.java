// Stand-in for the platform's look-and-feel colors.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Color;

public final class UIUtil {
  public static Color getPanelBackground() { return UIManager.getColor("Panel.background"); }
}
