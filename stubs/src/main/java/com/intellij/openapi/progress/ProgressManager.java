// Stand-in for the platform's progress manager: runs a task on a background thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import standin.Host;

public final class ProgressManager {
  private static final ProgressManager INSTANCE = new ProgressManager();

  public static ProgressManager getInstance() {
    return INSTANCE;
  }

  public void run(Task task) {
    Host.INSTANCE.print("[progress] " + task.title);
    Host.INSTANCE.beginWork();
    Thread thread = new Thread(() -> {
      try {
        // This indicator never reports cancellation, so the task cannot be cancelled.
        task.run(new AbstractProgressIndicatorExBase());
      }
      finally {
        Host.INSTANCE.endWork();
      }
    }, task.title);
    thread.setDaemon(true);
    thread.start();
  }
}
