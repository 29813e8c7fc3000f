// Stand-in for the platform's DumbAwareAction: an action that may run while indexing.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import javax.swing.Icon;

public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  @Override
  public boolean isDumbAware() {
    return true;
  }
}
