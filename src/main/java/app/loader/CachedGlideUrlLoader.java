/*
 * Turns a URL model into a load result that fetches over HTTP. When a task with a bounded cache is
 * injected, equal URLs are first collapsed onto one cached model instance. Every looked-up key is
 * also queued on a queue shared by all instances. The fetch timeout comes from the request
 * options.
 */
package app.loader;

import app.image.options.Option;
import app.image.options.Options;

import loader.UrlModel;
import loader.ModelCache;
import loader.LoadResult;
import loader.ModelLoader;
import loader.UrlKey;

import app.tasks.BankingCheckTask;

import app.cache.BoundedCache;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.util.ArrayDeque;

public final class CachedGlideUrlLoader implements ModelLoader {

    /**
     * The default timeout is 2500, used when the options carry no other value for this key.
     */
    public static final Option TIMEOUT =
            Option.of(
                    "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public final BankingCheckTask modelCache;

    public CachedGlideUrlLoader(BankingCheckTask modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(Object model) {
        // Accepts every model. The caller must still pass a UrlModel, because buildLoadData casts
        // to it.
        return true;
    }

    @Override
    public LoadResult buildLoadData(Object model, int width, int height, Options options) {
        UrlModel url = (UrlModel) model;
        BankingCheckTask modelCache = this.modelCache;
        if (modelCache != null) {
            // Reuse an equal cached model if there is one, otherwise cache this one
            BoundedCache cache = (ModelCache) modelCache.cache;
            // The lookup happens before the put. A second request for an equal URL therefore gets
            // the first request's model back, and the cache keeps the old instance.
            UrlKey key = UrlKey.of(url);
            Object cached = cache.get(key);
            ArrayDeque queue = UrlKey.QUEUE;
            // UrlKey.QUEUE is a static ArrayDeque, which has no locking of its own. Every offer
            // must hold its monitor.
            synchronized (queue) {
                queue.offer(key);
            }
            UrlModel cachedUrl = (UrlModel) cached;
            if (cachedUrl == null) {
                cache.put(UrlKey.of(url), url);
            } else {
                url = cachedUrl;
            }
        }

        // Unboxes the stored Integer. With no override set, the fetcher gets 2500.
        int timeout = (Integer) options.get(TIMEOUT);
        return new LoadResult(url, new HttpUrlFetcher(url, timeout));
    }
}
