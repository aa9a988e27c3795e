/*
 * Immutable record holding a data class, a resource class and a ResourceDecoder, fixed at
 * construction.
 */
package app.lookup;

import app.image.options.ResourceDecoder;

public final class ConverterEntry {

    public final Class dataClass;

    public final Class resourceClass;

    public final ResourceDecoder decoder;

    public ConverterEntry(Class cls, Class cls2, ResourceDecoder resourceDecoder) {
        this.dataClass = cls;
        this.resourceClass = cls2;
        this.decoder = resourceDecoder;
    }
}
