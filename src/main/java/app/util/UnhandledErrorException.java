package app.util;

/** An error that reached a consumer with no error handler. */
public final class UnhandledErrorException extends RuntimeException {
    public UnhandledErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
