// Stand-in for the platform's ActionUtil: look up and run actions.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ActionUtil {
  public static AnAction getAction(String id) {
    return ActionManager.getInstance().getAction(id);
  }

  public static void invokeAction(AnAction action, AnActionEvent event, Runnable onDone) {
    action.update(event);
    if (event.getPresentation().isEnabled()) action.actionPerformed(event);
    onDone.run();
  }
}
