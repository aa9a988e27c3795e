/*
 * Holds conversion-path state. EMPTY_ENTRY is a fixed path whose classes are all Object, with one
 * step that uses a BasicTranscoder. entries is built with 0, and lastResult is a single reference
 * that threads can swap atomically.
 */
package app.lookup;

import callbacks.ConversionPath;
import callbacks.ConversionStep;

import collection.Position;

import transcode.BasicTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class TypeCache {

    public static final ConversionPath EMPTY_ENTRY = new ConversionPath(Object.class, Object.class, Object.class, Collections.singletonList(new ConversionStep(Object.class, Object.class, Object.class, Collections.EMPTY_LIST, new BasicTranscoder(0), null)), null);

    public final Position entries = new Position(0);

    public final AtomicReference lastResult = new AtomicReference();

}
