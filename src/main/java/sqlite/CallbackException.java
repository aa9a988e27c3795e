/*
 * Unchecked exception that tags a failure with an int callback id; it keeps the cause in its own
 * field, which getCause returns.
 */
package sqlite;

public final class CallbackException extends RuntimeException {
    public final int callbackId;
    public final Throwable cause;

    public CallbackException(int callbackId, Throwable cause) {
        super(cause);
        com.google.android.gms.internal.measurement.TextHelpers.checkNotNull(callbackId, "callbackName");
        this.callbackId = callbackId;
        this.cause = cause;
    }

    public final Throwable getCause() {
        return this.cause;
    }
}
