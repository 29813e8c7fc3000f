// Stand-in: MessageBusConnection.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public final class MessageBusConnection implements Disposable {
  private final MessageBus bus;

  MessageBusConnection(MessageBus bus) { this.bus = bus; }

  public <L> void subscribe(Topic<L> topic, L handler) { bus.add(this, topic, handler); }

  public void disconnect() { bus.remove(this); }

  public void dispose() { disconnect(); }
}
