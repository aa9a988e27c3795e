package com.dalvoza.androidsdk.ui.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * An [Observer] that forwards every [onChanged] call to the wrapped
 * function. Two such observers are equal when they wrap equal functions.
 */
internal class FunctionObserver<T>(private val function: (T?) -> Unit) :
    Observer<T?>,
    FunctionAdapter {
    /**
     * Forwards the value unchanged, including null.
     */
    override fun onChanged(o: T?) {
        function.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            // Matching on the wrapped function lets another FunctionAdapter observer around the
            // same function count as equal.
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int {
        // Hashes the same function that equals compares, so equal observers share a hash.
        return getFunctionDelegate().hashCode()
    }
}
