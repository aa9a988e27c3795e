/*
 * Base for queue-style subscriptions that keep their state in the inherited AtomicInteger; offer
 * always throws, so values cannot be pushed in through the queue.
 */
package app.rx.internal;

import app.queue.CloseableQueue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BasicFuseableSubscription extends AtomicInteger
  implements CloseableQueue
{
  @Override
  public final boolean offer(Object value)
  {
    throw new UnsupportedOperationException("Should not be called!");
  }
}
