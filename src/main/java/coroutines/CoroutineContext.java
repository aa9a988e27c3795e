package coroutines;

import app.functions.BinaryFunction;

public interface CoroutineContext
{
     /**
      * Combines every element into one result, starting from the given initial value.
      */
     Object fold(final Object p0, final BinaryFunction p1);

     ContextElement get(final ContextKey p0);

     CoroutineContext minusKey(final ContextKey p0);

    CoroutineContext plus( CoroutineContext coroutineContext);

}
