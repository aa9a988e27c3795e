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
  public static final long KEEP_ALIVE_MILLIS = TimeUnit.SECONDS.toMillis(10);
  public static volatile int activeCount;

  /**
   * Every ExecutorService call goes straight to this pool, so queueing, rejection and shutdown
   * state all belong to it.
   */
  public final ThreadPoolExecutor delegate;

  public DelegatingExecutorService(ThreadPoolExecutor delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean awaitTermination(long arg0, TimeUnit arg1) throws InterruptedException {
    return delegate.awaitTermination(arg0, arg1);
  }

  /**
   * After shutdown the pool's rejection policy applies; with the default policy this throws
   * RejectedExecutionException.
   */
  @Override
  public void execute(Runnable arg0) {
    delegate.execute(arg0);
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
    delegate.shutdown();
  }

  @Override
  public List invokeAll(Collection arg0) throws InterruptedException {
    return delegate.invokeAll(arg0);
  }

  @Override
  public List invokeAll(Collection arg0, long arg1, TimeUnit arg2) throws InterruptedException {
    return delegate.invokeAll(arg0, arg1, arg2);
  }

  @Override
  public Object invokeAny(Collection arg0) throws InterruptedException, ExecutionException {
    return delegate.invokeAny(arg0);
  }

  @Override
  public Object invokeAny(Collection arg0, long arg1, TimeUnit arg2) throws InterruptedException,
      ExecutionException, TimeoutException {
    return delegate.invokeAny(arg0, arg1, arg2);
  }

  @Override
  public List shutdownNow() {
    // Returns the queued tasks that never started; running tasks are only interrupted.
    return delegate.shutdownNow();
  }

  @Override
  public Future submit(Runnable arg0) {
    return delegate.submit(arg0);
  }

  @Override
  public Future submit(Runnable arg0, Object arg1) {
    return delegate.submit(arg0, arg1);
  }

  @Override
  public Future submit(Callable arg0) {
    return delegate.submit(arg0);
  }

  @Override
  public String toString() {
    return delegate.toString();
  }
}
