/*
 * Static helpers for errors held in an AtomicReference: addThrowable collects them, and terminate
 * closes the reference with the TERMINATED marker so later adds fail.
 */
package reactive.internal;

import app.util.CompositeException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ExceptionHelper {
    public static final StacklessException TERMINATED = new StacklessException("No further exceptions");

    /**
     * Returns false once terminated. Otherwise it stores the error, or combines it with the one
     * already held into a CompositeException, by compare-and-set; if another thread changed the
     * value first, the outer loop re-reads and combines again.
     */
    public static boolean addThrowable(AtomicReference atomicReference, Throwable error) {
        while (true) {
            Throwable current = (Throwable) atomicReference.get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update;
            if (current == null) {
                update = error;
            } else {
                update = new CompositeException(current, error);
            }
            do {
                if (atomicReference.compareAndSet(current, update)) {
                    return true;
                }
            } while (atomicReference.get() == current);
        }
    }

    /**
     * Returns what was stored before closing, or TERMINATED itself if already closed, so only one
     * caller receives the collected errors.
     */
    public static Throwable terminate(AtomicReference atomicReference) {
        Throwable current = (Throwable) atomicReference.get();
        StacklessException stacklessException = TERMINATED;
        if (current != stacklessException) {
            return (Throwable) atomicReference.getAndSet(stacklessException);
        }
        return current;
    }

    public static String timeoutMessage(long timeout, TimeUnit timeUnit) {
        // For example, 5 with SECONDS gives "The source did not signal an event for 5 seconds and
        // has been terminated."
        return "The source did not signal an event for " + timeout + " " + timeUnit.toString().toLowerCase() + " and has been terminated.";
    }

    /**
     * Errors are thrown here, runtime exceptions are returned unchanged, and checked ones are
     * returned wrapped in a new RuntimeException for the caller to throw.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw ((Error) error);
        } else if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        } else {
            return new RuntimeException(error);
        }
    }
}
