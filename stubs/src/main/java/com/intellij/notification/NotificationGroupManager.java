// Stand-in for the platform's notification group manager: only groups declared in enabled plugin.xml files.
package com.intellij.notification;

import standin.Host;

public final class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static NotificationGroupManager getInstance() {
    return INSTANCE;
  }

  public NotificationGroup getNotificationGroup(String id) {
    for (var ext : Host.INSTANCE.extensions("com.intellij.notificationGroup")) {
      if (id.equals(ext.getElement().getAttributeValue("id"))) return new NotificationGroup(id);
    }
    throw new IllegalArgumentException("Notification group is not declared: " + id);
  }
}
