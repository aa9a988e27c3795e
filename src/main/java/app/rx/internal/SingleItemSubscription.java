/*
 * Delivers at most one value to a FlowSubscriber, tracking progress in the inherited int. The
 * value is either pushed through request followed by onComplete, or pulled once through poll,
 * which hands it out only in state 16 and then moves to 32. The value field is cleared whenever
 * the item is taken, cleared or cancelled.
 */
package app.rx.internal;

import app.reactive.FlowSubscriber;

public final class SingleItemSubscription extends BasicFuseableSubscription
{
  public Object value;
  public final FlowSubscriber subscriber;

  public SingleItemSubscription(FlowSubscriber subscriber)
  {
    this.subscriber = subscriber;
  }

  /**
   * Switches to state 8 and reports 2, whatever index is given.
   */
  @Override
  public final int getItem(int index) {
    lazySet(8);
    return 2;
  }

  @Override
  public final boolean isEmpty()
  {
    return get() != 16;
  }

  @Override
  public final void clear() {
    lazySet(32);
    this.value = null;
  }

  @Override
  public final void cancel() {
    set(4);
    this.value = null;
  }

  @Override
  public final Object poll() {
    if (get() == 16) {
      lazySet(32);
      Object value = this.value;
      this.value = null;
      return value;
    }
    return null;
  }

  // State 1 means a value waits for demand and moves to 3 once delivered;
  // state 0 moves to 2 when demand arrives before the value; 4 is cancelled.
  @Override
  public final void request(long n)
  {
    if (RequestValidator.validate(n))
      do {
        int state = get();
        // state & (state & ~1) equals state & ~1, so this returns for any state other than 0 or 1.
        if ((state & (state & 0xFFFFFFFE)) != 0)
          return;

        if (state == 1) {
          if (!compareAndSet(1, 3)) {
            return;
          }
          Object value = this.value;
          if (value != null) {
            this.value = null;
            FlowSubscriber s = this.subscriber;
            s.onNext(value);
            // onComplete is skipped if onNext led to cancel, which sets state 4.
            if (get() != 4) {
              s.onComplete();
            }
          }
          return;
        }
      }while (!compareAndSet(0, 2));
  }
}
