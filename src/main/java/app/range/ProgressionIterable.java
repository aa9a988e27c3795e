/*
 * Abstract base that is both Iterable and ReadOnlyCollection, with no members.
 */
package app.range;

import app.collections.ReadOnlyCollection;

public abstract class ProgressionIterable implements Iterable, ReadOnlyCollection {
    public ProgressionIterable() {
        super();
    }
}
