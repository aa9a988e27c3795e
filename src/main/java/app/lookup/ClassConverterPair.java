/*
 * Immutable record pairing a data class with a FileEncoder for it.
 */
package app.lookup;

import app.image.options.FileEncoder;

public final class ClassConverterPair {
    public final FileEncoder encoder;
    public final Class dataClass;

    public ClassConverterPair(Class cls, FileEncoder fileEncoder) {
        this.dataClass = cls;
        this.encoder = fileEncoder;
    }
}
