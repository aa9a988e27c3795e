/*
 * Builds lists from varargs, giving an empty list when there are no arguments, and offers an
 * overflow thrower and a last-index property.
 */
package app.collections

public fun <T> listOf(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()


public fun <T> arrayListOf(vararg elements: T): ArrayList<T> = if (elements.size == 0) ArrayList() else ArrayList(ArrayAsCollection(elements, isVarargs = true))


@PublishedApi
internal fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}


/**
 * An empty list yields -1.
 */
public val <T> List<T>.lastIndex: Int
    get() = size - 1
