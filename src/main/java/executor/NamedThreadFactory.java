/*
 * Wraps each runnable in a TaskRunnable tied to this factory, has the SimpleThreadFactory build
 * the thread, and then numbers its name with a counter that starts at 0. For example, the first
 * thread of a factory named "disk" becomes glide-disk-thread-0.
 */
package executor;

import app.scheduling.TaskRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link java.util.concurrent.ThreadFactory} that names its threads
 * {@code glide-<name>-thread-<n>}.
 */
public final class NamedThreadFactory implements ThreadFactory {
  public final String name;
  public final SimpleThreadFactory factory;
  /**
   * Atomic, so concurrent newThread calls never give two threads the same number.
   */
  public final AtomicInteger threadCount = new AtomicInteger();
  public final boolean daemon;
  public final ThreadStrategy strategy;

  public NamedThreadFactory(SimpleThreadFactory factory, String name, boolean daemon) {
    this.factory = factory;
    this.name = name;
    strategy = ThreadStrategy.DEFAULT;
    this.daemon = daemon;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    TaskRunnable taskRunnable =
        new TaskRunnable(8, this, runnable);
    Thread result = factory.newThread(taskRunnable);
    result.setName("glide-" + name + "-thread-" + threadCount.getAndIncrement());
    return result;
  }
}
