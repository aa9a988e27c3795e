package app.util;

/** A producer emitted more items than its consumer had requested. */
public final class OverflowException extends RuntimeException {
    public OverflowException(String message) {
        super(message);
    }
}
