// Host helper: services, message bus and lifetime of the application and projects.
package standin;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.*;
import com.intellij.util.messages.MessageBus;
import kotlinx.coroutines.*;

import java.lang.reflect.Constructor;
import java.util.*;

public abstract class Container extends UserDataHolderBase implements ComponentManager, Disposable {
  private final MessageBus bus = new MessageBus();
  private final Map<Class<?>, Object> services = new LinkedHashMap<>();
  private final Job job = SupervisorKt.SupervisorJob(null);
  private volatile boolean disposed;

  public MessageBus getMessageBus() { return bus; }

  public boolean isDisposed() { return disposed; }

  /**
   * Creates any class on first request here, while the platform's getService gives null for a
   * class that is neither registered nor marked as a light service.
   */
  public synchronized <T> T getService(Class<T> cls) {
    Object s = services.get(cls);
    if (s == null) services.put(cls, s = create(cls));
    return cls.cast(s);
  }

  private Object create(Class<?> cls) {
    for (Constructor<?> c : cls.getDeclaredConstructors()) {
      List<Object> args = new ArrayList<>();
      for (Class<?> t : c.getParameterTypes()) {
        if (t == CoroutineScope.class) args.add(CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(job).plus(Dispatchers.getDefault())));
        else if (t.isInstance(this)) args.add(this);
      }
      if (args.size() < c.getParameterCount()) continue;
      try {
        c.setAccessible(true);
        return c.newInstance(args.toArray());
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("cannot create service " + cls.getName(), e);
      }
    }
    throw new IllegalStateException("no service constructor in " + cls.getName());
  }

  public void dispose() {
    List<Object> all;
    synchronized (this) {
      disposed = true;
      job.cancel(null);
      all = new ArrayList<>(services.values());
    }
    Collections.reverse(all);
    for (Object s : all) if (s instanceof Disposable d) Disposer.dispose(d);
  }
}
