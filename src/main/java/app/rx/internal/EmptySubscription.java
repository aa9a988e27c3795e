/*
 * A single stateless subscription that never holds or emits anything: poll returns null, isEmpty
 * is always true, clear and cancel do nothing, and offer throws.
 */
package app.rx.internal;

import app.queue.CloseableQueue;

public enum EmptySubscription
  implements CloseableQueue
{
  INSTANCE;

  @Override
  public final boolean offer(Object value)
  {
    throw new UnsupportedOperationException("Should not be called!");
  }

  /**
   * Reports 2 whatever index is given.
   */
  @Override
  public final int getItem(int index) {
    return 2;
  }

  @Override
  public final boolean isEmpty() {
    return true;
  }

  @Override
  public final void clear()
  {
  }

  @Override
  public final void cancel()
  {
  }

  @Override
  public final Object poll()
  {
    return null;
  }

  @Override
  public final void request(long n)
  {
    // Only passes n to RequestValidator.validate and ignores its result, since there is nothing to
    // deliver.
    RequestValidator.validate(n);
  }

  @Override
  public final String toString() {
    return "EmptySubscription";
  }
}
