// Stand-in for the platform's notification action: runs its runnable, then expires its notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public final class NotificationAction extends AnAction {
  private final Runnable runnable;
  Notification notification;

  private NotificationAction(String text, Runnable runnable) {
    super(text, null, null);
    this.runnable = runnable;
  }

  public static NotificationAction createSimpleExpiring(String text, Runnable runnable) {
    return new NotificationAction(text, runnable);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    runnable.run();
    if (notification != null) notification.expire();
  }
}
