// Stand-in for the platform's Content: a tool window tab, a component with a display name and user data.
package com.intellij.ui.content;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import java.awt.ComponentOrientation;
import javax.swing.JComponent;

public class Content extends UserDataHolderBase {
  public static final Key<ComponentOrientation> TAB_LABEL_ORIENTATION_KEY = Key.create("TabLabelOrientation");
  private final String displayName;
  private JComponent component;
  /**
   * Starts false here, whereas the platform's content starts closeable.
   */
  private boolean closeable;

  Content(JComponent component, String displayName) {
    this.component = component;
    this.displayName = displayName;
  }

  public JComponent getComponent() {
    return component;
  }

  public void setComponent(JComponent component) {
    this.component = component;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isCloseable() {
    return closeable;
  }

  public void setCloseable(boolean closeable) {
    this.closeable = closeable;
  }
}
