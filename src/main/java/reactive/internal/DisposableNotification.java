/*
 * Wraps a Disposable so it can travel among plain values; NotificationLite.accept turns it back
 * into an onSubscribe call.
 */
package reactive.internal;

import disposables.Disposable;

import java.io.Serializable;

public final class DisposableNotification implements Serializable {
    public final Disposable disposable;

    public DisposableNotification(Disposable disposable) {
        this.disposable = disposable;
    }

    public final String toString() {
        return "NotificationLite.Disposable[" + this.disposable + "]";
    }
}
