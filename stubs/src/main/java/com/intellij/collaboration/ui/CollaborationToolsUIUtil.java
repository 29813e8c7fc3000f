// Stand-in for the platform's collaboration UI helpers: a default button is shown in bold.
package com.intellij.collaboration.ui;

import javax.swing.JButton;
import java.awt.Font;

public final class CollaborationToolsUIUtil {
  public static void defaultButton(JButton button) {
    button.setFont(button.getFont().deriveFont(Font.BOLD));
  }
}
