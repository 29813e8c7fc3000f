// Stand-in for the platform's notification: group, title, content and actions.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.ArrayList;
import java.util.List;

public final class Notification {
  final String groupId;
  final String title;
  final String content;
  private final List<AnAction> actions = new ArrayList<>();

  Notification(String groupId, String title, String content) {
    this.groupId = groupId;
    this.title = title;
    this.content = content;
  }

  public Notification addAction(AnAction action) {
    if (action instanceof NotificationAction) ((NotificationAction)action).notification = this;
    actions.add(action);
    return this;
  }

  public List<AnAction> getActions() {
    return actions;
  }

  /**
   * Only removes it from the kept list; there is no balloon to hide.
   */
  public void expire() {
    Notifications.Bus.NOTIFIED.remove(this);
  }
}
