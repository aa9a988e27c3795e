/*
 * Checked exception that carries an IOException as its cause. Both getIoException and the getCause
 * override cast the stored cause back to IOException.
 */
package app.http.codec;

import java.io.IOException;

public final class IoExceptionWrapper extends Exception {
    public final IOException getIoException() {
        return (IOException) super.getCause();
    }

    @Override // java.lang.Throwable
    public final Throwable getCause() {
        return (IOException) super.getCause();
    }

    public IoExceptionWrapper(Throwable cause) {
        super(cause);
    }
}
