// Stand-in for the platform's notification group.
package com.intellij.notification;

public final class NotificationGroup {
  private final String id;

  NotificationGroup(String id) {
    this.id = id;
  }

  /**
   * The type is ignored here.
   */
  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(id, title, content);
  }
}
