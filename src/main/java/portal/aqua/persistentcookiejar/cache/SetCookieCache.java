/*
 * Keeps cookies in a set of IdentifiableCookie wrappers and hands them out as plain Cookies. Its
 * iterator unwraps each element, and the iterator's remove deletes from the set. The jar's expiry
 * check relies on that remove.
 */
package portal.aqua.persistentcookiejar.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

/**
 * In-memory cookie store: a cookie with the same name, domain, path and flags replaces the one
 * stored before it.
 */
public class SetCookieCache implements CookieCache {

    private final Set<IdentifiableCookie> cookies = new HashSet<>();

    @Override
    public void addAll(Collection<Cookie> newCookies) {
        for (IdentifiableCookie cookie : IdentifiableCookie.decorateAll(newCookies)) {
            // The remove is needed first because HashSet.add keeps an existing equal element:
            // without it, the older cookie's value and expiry would stay.
            cookies.remove(cookie);
            cookies.add(cookie);
        }
    }

    @Override
    public void clear() {
        cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        final Iterator<IdentifiableCookie> it = cookies.iterator();
        return new Iterator<Cookie>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Cookie next() {
                return it.next().getCookie();
            }

            @Override
            public void remove() {
                // Passes the removal to the set's own iterator, so it deletes the wrapper that was
                // last returned.
                it.remove();
            }
        };
    }
}
