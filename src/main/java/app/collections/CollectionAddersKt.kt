/*
 * Adds items to a mutable collection: in one bulk call when the source is a Collection, otherwise
 * one by one.
 */
package app.collections

public fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>) {
    if (elements is Collection) {
        addAll(elements)
        return
    }
    for (item in elements) {
        add(item)
    }
}


public fun <T> MutableList<in T>.addAll(elements: Array<out T>) {
    addAll(elements.asList())
}
