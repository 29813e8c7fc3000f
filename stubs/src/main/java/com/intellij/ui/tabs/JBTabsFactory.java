// Stand-in for the platform's tabs factory.
package com.intellij.ui.tabs;

import com.intellij.openapi.project.Project;
import com.intellij.ui.tabs.impl.JBTabsImpl;

public final class JBTabsFactory {
  public static JBTabs createTabs(Project project) {
    return new JBTabsImpl();
  }
}
