package executor;

import prioritized.tasks.TaskThread;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link java.util.concurrent.ThreadFactory} that runs each {@link Runnable} on a new
 * {@link TaskThread}.
 */
public final class SimpleThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(Runnable runnable) {
    // Every call creates a fresh thread; nothing is pooled or reused here.
    return new TaskThread(1, runnable);
  }
}
