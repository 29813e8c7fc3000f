// Stand-in for the platform's tab: a component, its title and the actions of its label.
package com.intellij.ui.tabs;

import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

public class TabInfo {
  private final JComponent component;
  private String text;
  private ActionGroup tabLabelActions;

  public TabInfo(JComponent component) {
    this.component = component;
  }

  public JComponent getComponent() { return component; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public ActionGroup getTabLabelActions() { return tabLabelActions; }

  public void setTabLabelActions(ActionGroup group, String place) { tabLabelActions = group; }
}
