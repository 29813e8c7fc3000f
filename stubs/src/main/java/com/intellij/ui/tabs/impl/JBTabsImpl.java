// Stand-in for the platform's tabs component: a panel showing the selected tab's component.
package com.intellij.ui.tabs.impl;

import com.intellij.ui.tabs.JBTabs;
import com.intellij.ui.tabs.TabInfo;
import com.intellij.ui.tabs.TabsListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * No tab labels are drawn, unlike the platform; only the selected tab's component shows.
 */
public class JBTabsImpl extends JPanel implements JBTabs {
  private final List<TabInfo> tabs = new ArrayList<>();
  private final List<TabsListener> listeners = new ArrayList<>();
  private TabInfo selected;

  public JBTabsImpl() {
    super(new BorderLayout());
  }

  @Override
  public JComponent getComponent() { return this; }

  @Override
  public TabInfo addTab(TabInfo info) {
    tabs.add(info);
    if (selected == null) setSelected(info);
    return info;
  }

  @Override
  public void removeTab(TabInfo info) {
    int i = tabs.indexOf(info);
    if (i < 0) return;
    tabs.remove(i);
    if (info == selected) setSelected(tabs.isEmpty() ? null : tabs.get(Math.max(0, i - 1)));
    for (TabsListener l : new ArrayList<>(listeners)) l.tabRemoved(info);
  }

  /**
   * requestFocus is ignored here; the platform also moves focus to the selected tab when it is
   * true.
   */
  @Override
  public void select(TabInfo info, boolean requestFocus) {
    if (info != selected && tabs.contains(info)) setSelected(info);
  }

  private void setSelected(TabInfo info) {
    TabInfo old = selected;
    selected = info;
    removeAll();
    if (info != null) add(info.getComponent(), BorderLayout.CENTER);
    revalidate();
    repaint();
    for (TabsListener l : new ArrayList<>(listeners)) l.selectionChanged(old, info);
  }

  @Override
  public TabInfo getSelectedInfo() { return selected; }

  @Override
  public int getTabCount() { return tabs.size(); }

  @Override
  public List<TabInfo> getTabs() { return new ArrayList<>(tabs); }

  @Override
  public void addListener(TabsListener listener) { listeners.add(listener); }

  public void resetTabsCache() {
    revalidate();
    repaint();
  }
}
