/*
 * Acts as an observer in one of two ways, chosen by the constructor. Kind 0 passes events to
 * separate callbacks, and this AtomicReference holds the upstream Disposable. A terminal event
 * swaps in DISPOSED before its callback runs, so later events are ignored or reported as
 * undeliverable. Kind 1 holds the main upstream and another disposable in two inner references. It
 * combines each item with the value held by this reference itself, and drops the item when no
 * value is held yet. The four Object fields change meaning with the kind, so every use casts them
 * by kind.
 */
package app.reactive.operators;

import app.reactive.Observer;

import app.biometric.BiometricUtils;
import app.functional.Action;
import app.functional.ActionEvent;
import app.functional.BinaryOperation;
import app.scheduling.FieldBinder;
import app.util.CompositeException;

import disposables.Disposable;

import disposal.DisposableHelper;

import rx.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

// kind 0 forwards events to callbacks, kind 1 combines each item with the latest other value
public final class CallbackObserver extends AtomicReference
    implements Observer,
               Disposable
{

    /**
     * Only the constructors set this, to 0 or 1, and every method sends any nonzero value down the
     * kind 1 path.
     */
    public final int kind;
    /**
     * Kind 0: the onError callback. Kind 1: the BinaryOperation that combines the item with the
     * latest value.
     */
    public final Object onErrorOrCombiner;
    /**
     * Kind 0: the callback run once on subscription. Kind 1: the reference holding the main
     * upstream Disposable.
     */
    public final Object onSubscribeConsumer;
    /**
     * Kind 0: the onComplete Action. Kind 1: the reference holding the second disposable.
     */
    public final Object otherRef;
    /**
     * Kind 0: the onNext callback. Kind 1: the downstream Observer.
     */
    public final Object consumer;
    
    public CallbackObserver(ActionEvent onnext,
                            ActionEvent onerror,
                            Action oncomplete,
                            ActionEvent onsubscribe)
    {
        kind = 0;
        consumer = onnext;
        onErrorOrCombiner = onerror;
        otherRef = oncomplete;
        onSubscribeConsumer = onsubscribe;
    }

    public CallbackObserver(Observer consumer,
                                     BinaryOperation combiner)
    {
        kind = 1;
        this.onSubscribeConsumer = new AtomicReference();
        this.otherRef = new AtomicReference();
        this.consumer = consumer;
        this.onErrorOrCombiner = combiner;
    }
    
    public boolean isDisposed()
    {
        // Kind 0 checks its own value, but kind 1 checks only the main upstream reference, not
        // this reference's value.
        return (kind == 0 ? get() : ((AtomicReference) onSubscribeConsumer).get()) == DisposableHelper.DISPOSED;
    }
    
    public final void dispose()
    {
        switch (kind)
        {
            case 0:
                DisposableHelper.dispose(this);
                break;

            default:
                // Kind 1 disposes both inner references so that neither source keeps emitting.
                DisposableHelper.dispose((AtomicReference) onSubscribeConsumer);
                DisposableHelper.dispose((AtomicReference) otherRef);
                break;
        }
    }

    public final void onComplete()
    {
        switch (kind)
        {
            case 0:
                if (!isDisposed())
                {
                    // DISPOSED is stored before the callback runs, so a second terminal signal,
                    // even a re-entrant one, fails the isDisposed check. A callback failure is
                    // reported, after the fatal check, instead of being rethrown.
                    lazySet(DisposableHelper.DISPOSED);
                    try
                    {
                        ((Action) otherRef).run();
                    }
                    catch (Throwable throwable)
                    {
                        FieldBinder.throwIfFatal(throwable);
                        BiometricUtils.reportUndeliverable(throwable);
                    }
                }
                break;

            default:
                // The second source is disposed before completion goes downstream, so it cannot
                // emit afterward.
                DisposableHelper.dispose((AtomicReference) otherRef);
                ((Observer) consumer).onComplete();
                break;
        }
    }

    public final void onError(Throwable throwable)
    {
        switch (kind)
        {
            case 0:
                if (!isDisposed())
                {
                    lazySet(DisposableHelper.DISPOSED);
                    try
                    {
                        ((ActionEvent) onErrorOrCombiner).accept(throwable);
                    }
                    catch (Throwable callbackError)
                    {
                        FieldBinder.throwIfFatal(callbackError);
                        // The original error and the callback's failure are reported together in
                        // one CompositeException.
                        BiometricUtils.reportUndeliverable(new CompositeException(throwable, callbackError));
                    }
                } else
                {
                    // An error arriving after disposal or termination has nowhere to go, so it is
                    // reported as undeliverable.
                    BiometricUtils.reportUndeliverable(throwable);
                }
                break;

            default:
                DisposableHelper.dispose((AtomicReference) otherRef);
                ((Observer) consumer).onError(throwable);
                break;
        }
    }

    /**
     * The default label comes first in the text, but the case 0 label still matches kind 0, so
     * only kind 1 combines.
     */
    public final void onNext(Object obj) {
        switch (kind)
        {
            default:
                Observer actual = (Observer) consumer;
                Object latest = get();
                // Until a latest value exists, items are dropped without any downstream signal.
                if (latest == null)
                {
                    break;
                }

                Object combined;
                try
                {
                    combined = ((BinaryOperation) onErrorOrCombiner).apply(obj, latest);
                    // A null result from the combiner counts as a failure and takes the error
                    // path.
                    ObjectHelper.requireNonNull("The combiner returned a null value", combined);
                }
                catch (Throwable throwable)
                {
                    FieldBinder.throwIfFatal(throwable);
                    // On a combiner failure, both references are disposed and the error goes
                    // downstream, and the return skips onNext.
                    dispose();
                    actual.onError(throwable);
                    return;
                }
                actual.onNext(combined);
                break;

            case 0:
                // After a throwing onNext callback, the upstream is disposed but this reference
                // still holds it, not DISPOSED. So the onError call below passes its isDisposed
                // check and delivers the error.
                if (!isDisposed())
                {
                    try
                    {
                        ((ActionEvent) consumer).accept(obj);
                    }
                    catch (Throwable throwable)
                    {
                        FieldBinder.throwIfFatal(throwable);
                        ((Disposable) get()).dispose();
                        onError(throwable);
                    }
                    break;
                }
                break;
        }
    }

    public final void onSubscribe(Disposable disposable) {
        
        switch (kind)
        {
            case 0:
                // Only the first Disposable is accepted. The subscribe callback then receives this
                // observer, and its failure disposes the upstream and ends with onError.
                if (DisposableHelper.set(this, disposable))
                {
                    try
                    {
                        ((ActionEvent) onSubscribeConsumer).accept(this);
                    }
                    catch (Throwable throwable)
                    {
                        FieldBinder.throwIfFatal(throwable);
                        disposable.dispose();
                        onError(throwable);
                    }
                }
                break;
            
            default:
                // Kind 1 only stores the main upstream, and no callback runs.
                DisposableHelper.set((AtomicReference) onSubscribeConsumer, disposable);
                break;
        }
        
    }
    
}
