/*
 * Only forwards the given action string to the ReceiverLoaderFactory constructor, with no
 * behaviour of its own.
 */
package app.pension.cache;

import app.loader.ReceiverLoaderFactory;

public final class PensionFilterB extends ReceiverLoaderFactory {
    public PensionFilterB(String action) {
        super(action);
    }
}
