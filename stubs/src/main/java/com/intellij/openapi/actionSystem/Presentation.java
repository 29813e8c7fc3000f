// Stand-in for the platform's Presentation: text, description, icons and enabled/visible state of an action.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private String text;
  private String description;
  private Icon icon;
  private Icon hoveredIcon;
  private boolean enabled = true;
  private boolean visible = true;

  Presentation copy() {
    Presentation p = new Presentation();
    p.text = text;
    p.description = description;
    p.icon = icon;
    p.hoveredIcon = hoveredIcon;
    p.enabled = enabled;
    p.visible = visible;
    return p;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public void setHoveredIcon(Icon icon) {
    hoveredIcon = icon;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }
}
