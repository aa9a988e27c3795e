/*
 * A keyed set of elements that can be folded, looked up, removed by key and combined.
 */
package coroutines;

import app.functions.BinaryFunction;

public interface CoroutineContext
{
     Object fold(final Object initial, final BinaryFunction operation);

     ContextElement get(final ContextKey key);

     CoroutineContext minusKey(final ContextKey key);

    CoroutineContext plus( CoroutineContext coroutineContext);

}
