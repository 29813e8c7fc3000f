// Stand-in: Topic.
package com.intellij.util.messages;

public class Topic<L> {
  private final Class<L> listenerClass;

  /**
   * Drops name, unlike the platform, which keeps it as the display name.
   */
  public Topic(String name, Class<L> listenerClass) { this.listenerClass = listenerClass; }

  public Class<L> getListenerClass() { return listenerClass; }
}
