// Stand-in for the platform's daemon entry point: restart requests and the daemon event topic.
package com.intellij.codeInsight.daemon;

import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public abstract class DaemonCodeAnalyzer {
  public static final Topic<DaemonListener> DAEMON_EVENT_TOPIC = new Topic<>("daemon events", DaemonListener.class);

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzerEx.class);
  }

  public abstract void restart();

  public abstract void restart(Object reason);

  public interface DaemonListener {
    default void daemonFinished() {
    }
  }
}
