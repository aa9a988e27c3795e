package app.util;

/**
 * Error that indicates an unexpected application state has been encountered.
 */
public final class AppStateException extends IllegalStateException {
    public AppStateException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause so it is reported along with this error.
     */
    public AppStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
