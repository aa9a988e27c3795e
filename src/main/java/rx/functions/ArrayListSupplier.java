/*
 * Supplies a new empty ArrayList on each call, sized to the capacity given at construction; a
 * negative capacity makes call throw IllegalArgumentException.
 */
package rx.functions;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ArrayListSupplier implements Callable {
    public final int initialCapacity;

    public ArrayListSupplier(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    @Override
    public final Object call() {
        return new ArrayList(this.initialCapacity);
    }
}
