/*
 * Holds a name fixed at construction, a map that starts empty and a string value that can be
 * reassigned freely.
 */
package app.pension.cache;

import java.util.HashMap;

public final class KeyedCache {
    public final String name;
    public final HashMap values;
    public String value;

    public KeyedCache(String name) {
        this.name = name;
        this.values = new HashMap();
    }
}
