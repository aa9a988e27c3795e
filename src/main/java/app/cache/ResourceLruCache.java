/*
 * Keeps an LRU cache of resources bounded by the sum of their reported sizes, and hands each
 * evicted resource to the listener's recycler.
 */
package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.CacheListener;
import app.callbacks.Resource;
import app.image.options.Key;
import app.util.BoundedLruCache;

public final class ResourceLruCache extends BoundedLruCache<Key, Resource<?>> {
	// ==================================================================================================
	/**
	 * 3 - SIZE COMPUTATION
	 */
	@Override
	public final int getSize(@Nullable final Resource<?> resource) {
		// A null value is sized as 1 rather than 0.
		if(resource == null) {
			return 1;
		}
		
		return resource.getSize();
	}

	// ==================================================================================================
	/**
	 * 6 - TRIMMING
	 */
	@Override
	public final void onItemEvicted(@NonNull Key key, Resource<?> oldValue) {
		// The field is read once into a local, so the null check and the call see the same
		// listener. With no listener set, evicted resources are dropped without being recycled.
		CacheListener cl = cacheListener;
		if(cl != null && oldValue != null) {
			cl.resourceRecycler.recycle(oldValue, true);
		}
	}

	// ==================================================================================================
	/**
	 * CONSTRUCTOR
	 */
	public ResourceLruCache(long maxSize) {
		super(maxSize);
	}

	// ==================================================================================================
	/**
	 * PROPERTIES
	 */
	public CacheListener cacheListener;
}
