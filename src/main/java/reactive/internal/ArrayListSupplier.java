/*
 * Single enum instance that hands out a new empty ArrayList on every call, from both call and
 * apply, which ignores its argument.
 */
package reactive.internal;

import app.functional.ConsumerBase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public enum ArrayListSupplier implements Callable, ConsumerBase {
    INSTANCE;

    public final Object apply(Object obj) {
        return new ArrayList();
    }

    public final Object call() {
        return new ArrayList();
    }
}
