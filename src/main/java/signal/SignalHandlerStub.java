package signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Signal handler that ignores the signals it receives.
 */

public final class SignalHandlerStub implements SignalHandler {
    /**
     * Any signal passed here is dropped without effect.
     */
    @Override
    public final void handle(Signal signal) {
    }
}
