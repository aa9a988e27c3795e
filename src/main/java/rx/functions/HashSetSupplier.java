/*
 * Single-instance supplier that returns a new empty HashSet on every call.
 */
package rx.functions;

import java.util.HashSet;
import java.util.concurrent.Callable;

public enum HashSetSupplier implements Callable {
    INSTANCE;

    @Override
    public final Object call() {
        return new HashSet();
    }
}
