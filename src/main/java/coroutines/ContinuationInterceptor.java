/*
 * A context element that can wrap a continuation and later release that wrapped continuation.
 */
package coroutines;

import kotlin.coroutines.Continuation;

public interface ContinuationInterceptor extends ContextElement
{
    Continuation interceptContinuation(final Continuation continuation);

    void releaseInterceptedContinuation(final Continuation continuation);
}
