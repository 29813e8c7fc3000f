// Stand-in for the platform's tabs: tabs of components, one selected and shown.
package com.intellij.ui.tabs;

import javax.swing.JComponent;
import java.util.List;

public interface JBTabs {
  JComponent getComponent();

  TabInfo addTab(TabInfo info);

  void removeTab(TabInfo info);

  void select(TabInfo info, boolean requestFocus);

  TabInfo getSelectedInfo();

  int getTabCount();

  List<TabInfo> getTabs();

  void addListener(TabsListener listener);
}
