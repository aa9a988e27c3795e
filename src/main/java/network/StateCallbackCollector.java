/*
 * Forwards each value a flow emits to a listener. The value is cast to NetworkEvent and passed
 * with the scope fixed at construction. Unit is returned at once, so emission never suspends.
 */
package network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import work.WorkScope;

public final class StateCallbackCollector implements FlowCollector {
    public final NetworkStateListener listener;
    public final WorkScope scope;

    public StateCallbackCollector(NetworkStateListener listener, WorkScope scope) {
        this.listener = listener;
        this.scope = scope;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // A value that is not a NetworkEvent throws ClassCastException.
        NetworkEvent networkEvent = (NetworkEvent) obj;
        listener.onStateChanged(scope, networkEvent);
        return Unit.INSTANCE;
    }
}
