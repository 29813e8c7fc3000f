// Stand-in for the platform's notification type.
package com.intellij.notification;

public enum NotificationType {
  INFORMATION
}
