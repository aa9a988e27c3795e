/*
 * Checked exception that holds an IOException both as its cause and in a public field, next to a
 * static reflective handle to Throwable.addSuppressed that is resolved once when the class loads.
 */
package app.http.codec;

import java.io.IOException;
import java.lang.reflect.Method;

public final class SuppressAwareException extends Exception {
    // Throwable.addSuppressed looked up reflectively; null when it is not available.
    public static final Method addSuppressedMethod;
    /**
     * Public and non-final, so code outside this class can replace it after construction.
     */
    public IOException ioException;

    static {
        Method declaredMethod;
        try {
            declaredMethod = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
        } catch (Exception unused) {
            declaredMethod = null;
        }
        addSuppressedMethod = declaredMethod;
    }

    public SuppressAwareException(IOException cause) {
        super(cause);
        this.ioException = cause;
    }
}
