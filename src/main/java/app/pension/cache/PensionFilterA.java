/*
 * Adds nothing to ReceiverLoaderFactory; the action string goes straight to its constructor.
 */
package app.pension.cache;

import app.loader.ReceiverLoaderFactory;

public final class PensionFilterA extends ReceiverLoaderFactory {
    public PensionFilterA(String action) {
        super(action);
    }
}
