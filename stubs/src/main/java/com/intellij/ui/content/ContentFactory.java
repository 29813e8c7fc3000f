// Stand-in for the platform's ContentFactory.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
  /**
   * Ignores isLockable; the platform's factory uses it to make the content pinnable.
   */
  public Content createContent(JComponent component, String displayName, boolean isLockable) {
    return new Content(component, displayName);
  }
}
