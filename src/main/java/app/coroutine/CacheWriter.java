package app.coroutine;

import java.io.File;

/** Writes one cache entry's data into the given file; false means nothing usable was written. */
public interface CacheWriter {
    boolean write(File file);
}
