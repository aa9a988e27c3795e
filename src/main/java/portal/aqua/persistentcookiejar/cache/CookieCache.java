/*
 * Stores OkHttp cookies that can be added in bulk, iterated and cleared.
 */
package portal.aqua.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    void addAll(Collection<Cookie> cookies);

    void clear();
}
