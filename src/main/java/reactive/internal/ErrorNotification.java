/*
 * Wraps a Throwable as a stored error signal, which NotificationLite.accept delivers as onError.
 * Equality compares the wrapped throwables with equalsNullSafe, and the hash and text come from
 * the throwable.
 */
package reactive.internal;

import rx.functions.ObjectHelper;

import java.io.Serializable;

public final class ErrorNotification implements Serializable {
    public final Throwable throwable;

    public ErrorNotification(Throwable throwable) {
        this.throwable = throwable;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ErrorNotification)) {
            return false;
        }
        return ObjectHelper.equalsNullSafe(this.throwable, ((ErrorNotification) obj).throwable);
    }

    public final int hashCode() {
        return this.throwable.hashCode();
    }

    public final String toString() {
        return "NotificationLite.Error[" + this.throwable + "]";
    }
}
