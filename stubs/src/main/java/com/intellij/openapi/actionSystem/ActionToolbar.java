// Stand-in for the platform's ActionToolbar: a panel with one button per action of a group.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ActionToolbar {
  private final String place;
  private final ActionGroup group;
  private final boolean horizontal;
  private JComponent target;
  private JPanel component;

  ActionToolbar(String place, ActionGroup group, boolean horizontal) {
    this.place = place;
    this.group = group;
    this.horizontal = horizontal;
  }

  public JComponent getComponent() {
    // Children are read once with a null event and update is never called, so each button keeps
    // its template text and icon, unlike the platform toolbar, which refreshes them.
    if (component == null) {
      component = new JPanel();
      component.setLayout(new BoxLayout(component, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
      for (AnAction action : group.getChildren(null)) {
        Presentation p = action.getTemplatePresentation();
        JButton button = new JButton(p.getText(), p.getIcon());
        button.setToolTipText(p.getDescription());
        button.addActionListener(e -> click(action));
        component.add(button);
      }
    }
    return component;
  }

  private void click(AnAction action) {
    DataContext context = DataManager.getInstance().getDataContext(target != null ? target : component);
    ActionUtil.invokeAction(action, AnActionEvent.createEvent(action, context, null, place, ActionUiKind.NONE, null), () -> {});
  }

  public JComponent getTargetComponent() {
    return target;
  }

  public void setTargetComponent(JComponent target) {
    this.target = target;
  }

  public int getOrientation() {
    return horizontal ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL;
  }

  public void setShowSeparatorTitles(boolean show) {
  }
}
