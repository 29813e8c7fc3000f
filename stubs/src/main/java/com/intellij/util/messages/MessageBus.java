// Stand-in: MessageBus, a publisher calls every handler of its topic.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each bus stands alone here; by default the platform also delivers application-bus messages to
 * project-bus subscribers.
 */
public final class MessageBus {
  private record Sub(MessageBusConnection connection, Topic<?> topic, Object handler) { }

  private final List<Sub> subs = new CopyOnWriteArrayList<>();

  public MessageBusConnection connect() { return new MessageBusConnection(this); }

  public MessageBusConnection connect(Disposable parent) {
    MessageBusConnection c = connect();
    Disposer.register(parent, c);
    return c;
  }

  void add(MessageBusConnection c, Topic<?> topic, Object handler) { subs.add(new Sub(c, topic, handler)); }

  void remove(MessageBusConnection c) { subs.removeIf(s -> s.connection == c); }

  @SuppressWarnings("unchecked")
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> cls = topic.getListenerClass();
    return (L)Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "publisher";
      }
      for (Sub s : subs) {
        if (s.topic != topic) continue;
        try {
          method.invoke(s.handler, args);
        }
        catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      return null;
    });
  }
}
