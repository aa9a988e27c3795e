/*
 * Turns callbacks into Signal objects for one downstream consumer. accept wraps an error for kind
 * 1, or a plain value for any other kind, after rejecting null. run sends the shared COMPLETE
 * signal, and apply forwards a given Signal unchanged and returns its first argument.
 */
package rx.functions;

import app.functional.Action;
import app.functional.ActionEvent;
import app.functional.BinaryOperation;

import reactive.internal.ErrorNotification;

import reactive.Signal;

public final class NotificationForwarder implements Action, ActionEvent, BinaryOperation {
    public final ActionEvent downstream;
    public final int kind;

    public NotificationForwarder(ActionEvent downstream, int kind) {
        this.kind = kind;
        this.downstream = downstream;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 1:
                Throwable error = (Throwable) obj;
                // Null is rejected before wrapping, so downstream never receives a Signal that
                // holds null.
                ObjectHelper.requireNonNull("error is null", error);
                this.downstream.accept(new Signal(new ErrorNotification(error)));
                return;
            default:
                ObjectHelper.requireNonNull("value is null", obj);
                this.downstream.accept(new Signal(obj));
                return;
        }
    }

    @Override
    public Object apply(Object obj, Object emission) {
        // emission must already be a Signal, or the cast throws ClassCastException.
        this.downstream.accept((Signal) emission);
        return obj;
    }

    @Override
    public void run() {
        this.downstream.accept(Signal.COMPLETE);
    }
}
