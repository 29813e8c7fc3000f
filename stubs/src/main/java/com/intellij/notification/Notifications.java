// Stand-in for the platform's notifications bus: prints each notification and keeps the unexpired ones.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import standin.Host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public interface Notifications {
  final class Bus {
    public static final List<Notification> NOTIFIED = new CopyOnWriteArrayList<>();

    private Bus() {
    }

    /**
     * Only prints and records it; the platform publishes it on the message bus.
     */
    public static void notify(Notification n, Project project) {
      String actions = n.getActions().stream().map(a -> a.getTemplatePresentation().getText())
        .collect(Collectors.joining(", "));
      Host.INSTANCE.print("[notification] " + n.groupId + ": " + n.title + " | " + n.content +
                          (actions.isEmpty() ? "" : " [" + actions + "]"));
      NOTIFIED.add(n);
    }
  }
}
