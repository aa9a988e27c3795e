/*
 * Collects several throwables into one unchecked exception: the constructor flattens nested
 * composites, replaces null entries with a NullPointerException, and makes the first collected
 * error the cause.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Several errors that happened together, reported as one; nested composites are flattened. */
public final class CompositeException extends RuntimeException {
    private final List<Throwable> exceptions;

    public CompositeException(Throwable... errors) {
        // The count is of the arguments before flattening: a composite of 3 errors plus 1 more
        // gives "2 exceptions occurred." but a list of 4.
        super(errors.length + " exceptions occurred. ");
        List<Throwable> list = new ArrayList<>();
        for (Throwable error : errors) {
            if (error instanceof CompositeException) {
                list.addAll(((CompositeException) error).getExceptions());
            } else {
                list.add(error != null ? error : new NullPointerException("Throwable was null!"));
            }
        }
        this.exceptions = Collections.unmodifiableList(list);
        // With no arguments the list is empty and no cause is set.
        if (!list.isEmpty()) {
            initCause(list.get(0));
        }
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }
}
