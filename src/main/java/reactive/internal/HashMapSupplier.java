/*
 * Single enum instance whose call returns a new empty HashMap each time.
 */
package reactive.internal;

import java.util.HashMap;
import java.util.concurrent.Callable;

public enum HashMapSupplier implements Callable {
    INSTANCE;

    public final Object call() {
        return new HashMap();
    }
}
