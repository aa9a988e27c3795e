package operator;

import disposables.Disposable;

import reactive.internal.AtomicReferenceHolder;

/**
 * The outer side of a queued inner observer: it collects the inners' errors and drains their
 * queues. sourceMode 1 means the upstream is synchronous (fused), so an inner error disposes it.
 */
public abstract class ObserveOnParent {
    public final AtomicReferenceHolder error = new AtomicReferenceHolder();
    public int sourceMode;
    public Disposable upstream;

    public abstract void drain();
}
