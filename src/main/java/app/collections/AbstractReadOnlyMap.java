package app.collections;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;


/**
 * size, keySet, entrySet and values are final and forward to getSize, getKeys, getEntries and
 * getValues. Subclasses change behaviour through those methods.
 */
public abstract class AbstractReadOnlyMap extends AbstractMap implements Map, ReadOnlyCollection {

    // Abstract methods to be implemented by subclasses.
    public abstract Set getEntries();

    public abstract Set getKeys();

    public abstract int getSize();

    /**
     * Overrides size() so that when this map is used as a map, its size is computed
     * via the abstract method getSize().
     */
    @Override
    public final int size() {
        return getSize();
    }

    /**
     * Overrides keySet() so that when this map is used as a map,
     * the key set is computed via getKeys().
     */
    @Override
    public final Set keySet() {
        return getKeys();
    }

    /**
     * Overrides entrySet() so that when this map is used as a map,
     * the entry set is computed via getEntries().
     */
    @Override
    public final Set entrySet() {
        return getEntries();
    }

    /**
     * Returns a Collection view of the values contained in this map.
     */
    public Collection getValues() {
        // By default this is AbstractMap's values view, which is built over entrySet() and
        // therefore reads through getEntries().
        return super.values();
    }

    /**
     * Overrides values() so that the values are computed via getValues().
     */
    @Override
    public final Collection values() {
        return getValues();
    }
}
