/*
 * Uses one Class both to test membership with isInstance and to convert with cast; null fails test
 * but passes cast as null.
 */
package rx.functions;

import app.functional.ConsumerBase;
import app.functional.ValuePredicate;

public final class TypeFilter implements ConsumerBase, ValuePredicate {
    public final Class type;

    public TypeFilter(Class cls) {
        this.type = cls;
    }

    @Override
    public Object apply(Object obj) {
        // A non-null object of another type throws ClassCastException.
        return this.type.cast(obj);
    }

    @Override
    public boolean test(Object obj) {
        return this.type.isInstance(obj);
    }
}
