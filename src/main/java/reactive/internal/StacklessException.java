/*
 * fillInStackTrace returns at once, so no stack trace is captured and creating one is cheap.
 */
package reactive.internal;

public final class StacklessException extends Throwable {
    public final Throwable fillInStackTrace() {
        return this;
    }

    public StacklessException(String message) {
        super(message);
    }
}
