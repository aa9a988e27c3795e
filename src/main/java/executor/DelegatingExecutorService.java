/*
 * Lets code that expects an ExecutorService run work on a given ThreadPoolExecutor. Each method
 * shown hands its arguments straight to the wrapped pool and returns its result, so thread counts,
 * queueing, rejection and shutdown state all belong to that pool.
 */
package executor;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An {@link java.util.concurrent.ExecutorService} that forwards every call to a wrapped
 * {@link java.util.concurrent.ThreadPoolExecutor}.
 */
public final class DelegatingExecutorService implements ExecutorService {
  /**
   * Ten seconds expressed in milliseconds, which is 10000.
   */
  public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10);
  /**
   * Static, so it is one value shared by all instances. volatile makes each write visible to other
   * threads without locking.
   */
  public static volatile int activeCount;

  /**
   * Must be non-null, since every shown method dereferences it without a check.
   */
  public final ThreadPoolExecutor delegate;

  public DelegatingExecutorService(ThreadPoolExecutor delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return delegate.awaitTermination(timeout, unit);
  }

  @Override
  public void execute(Runnable command) {
    delegate.execute(command);
 }

  @Override
  public boolean isShutdown() {
    return delegate.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return delegate.isTerminated();
  }

  @Override
  public void shutdown() {
    // Following ThreadPoolExecutor, tasks already queued still run while new submissions are
    // rejected.
    delegate.shutdown();
  }

  @Override
  public List invokeAll(Collection tasks) throws InterruptedException {
    return delegate.invokeAll(tasks);
  }

  @Override
  public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
    return delegate.invokeAll(tasks, timeout, unit);
  }

  @Override
  public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
    return delegate.invokeAny(tasks);
  }

  @Override
  public Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException,
      ExecutionException, TimeoutException {
    return delegate.invokeAny(tasks, timeout, unit);
  }

  @Override
  public List shutdownNow() {
    // Returns the tasks that were queued but never started, so the caller can decide what to do
    // with them.
    return delegate.shutdownNow();
  }

  @Override
  public Future submit(Runnable task) {
    // The returned Future yields null from get once the runnable finishes.
    return delegate.submit(task);
  }

  @Override
  public Future submit(Runnable task, Object result) {
    return delegate.submit(task, result);
  }

  @Override
  public Future submit(Callable task) {
    return delegate.submit(task);
  }

  @Override
  public String toString() {
    // ThreadPoolExecutor's text includes its run state and pool, active, queued and completed
    // counts, so logging this wrapper shows the pool's current state.
    return delegate.toString();
  }
}
