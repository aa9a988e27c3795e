/*
 * Declares a file cache keyed by Key, with lookup, write through a CacheWriter, and clear.
 */
package app.cache;

import app.coroutine.CacheWriter;
import app.image.options.Key;

import java.io.File;

public interface DiskCache {
	File getCacheFile(Key key);

	void write(Key key, CacheWriter writer);

	void clear();
}
