package operators;

import app.functional.ConsumerBase;

import disposables.Disposable;

import reactive.SingleObserver;

/**
 * Passes a Single's value through mapper on its way to the downstream (kind 2, the only kind
 * built); a mapper error or a null result reaches the downstream as onError.
 */
public final class ConsumerObserver implements SingleObserver {
    public final int kind;
    public final SingleObserver downstream;
    public final ConsumerBase mapper;

    public ConsumerObserver(int kind, SingleObserver downstream, ConsumerBase mapper) {
        this.kind = kind;
        this.downstream = downstream;
        this.mapper = mapper;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        downstream.onSubscribe(disposable);
    }

    @Override
    public void onSuccess(Object value) {
        Object mapped;
        try {
            mapped = mapper.apply(value);
            if (mapped == null) {
                throw new NullPointerException("The mapper function returned a null value.");
            }
        } catch (Throwable error) {
            onError(error);
            return;
        }
        downstream.onSuccess(mapped);
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }
}
