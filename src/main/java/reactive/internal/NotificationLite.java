/*
 * Turns a stored value back into the matching Observer call: COMPLETE gives onComplete,
 * ErrorNotification gives onError, DisposableNotification gives onSubscribe, and anything else
 * gives onNext. accept returns true only for the two terminal signals, so a caller knows when to
 * stop replaying.
 */
package reactive.internal;

import app.reactive.Observer;

public enum NotificationLite {
    COMPLETE;

    public final String toString() {
        return "NotificationLite.Complete";
    }

    public static boolean accept(Observer observer, Object obj) {
        if (obj == COMPLETE) {
            observer.onComplete();
            return true;
        } else if (obj instanceof ErrorNotification) {
            observer.onError(((ErrorNotification) obj).throwable);
            return true;
        } else if (obj instanceof DisposableNotification) {
            observer.onSubscribe(((DisposableNotification) obj).disposable);
            return false;
        } else {
            observer.onNext(obj);
            return false;
        }
    }
}
