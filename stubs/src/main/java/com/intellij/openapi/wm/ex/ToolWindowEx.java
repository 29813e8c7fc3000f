// Stand-in for the platform's ToolWindowEx: a project's tool window with its contents and gear actions.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.ContentManager;

public class ToolWindowEx implements ToolWindow {
  private final Project project;
  private final ContentManager contentManager = new ContentManager();
  private boolean visible = true;
  private ActionGroup gearActions;

  public ToolWindowEx(Project project) {
    this.project = project;
  }

  @Override
  public ContentManager getContentManager() {
    return contentManager;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  /**
   * Here a window is disposed only with its project; the platform can also remove and dispose one
   * window alone.
   */
  @Override
  public boolean isDisposed() {
    return project.isDisposed();
  }

  @Override
  public void show() {
    setVisible(true);
  }

  @Override
  public void hide() {
    setVisible(false);
  }

  private void setVisible(boolean value) {
    visible = value;
    project.getMessageBus().syncPublisher(ToolWindowManagerListener.TOPIC).stateChanged(ToolWindowManager.getInstance(project));
  }

  public void setAdditionalGearActions(ActionGroup actions) {
    gearActions = actions;
  }

  public ActionGroup getAdditionalGearActions() {
    return gearActions;
  }
}
