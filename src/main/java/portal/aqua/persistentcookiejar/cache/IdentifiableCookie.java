/*
 * Wraps an OkHttp cookie so that equality and hashing use only its name, domain, path, secure and
 * hostOnly values. Two cookies that differ only in value or expiry therefore count as the same
 * entry in a set or map.
 */
package portal.aqua.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

class IdentifiableCookie {

    private Cookie cookie;

    public IdentifiableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns a new list holding one wrapper per cookie, in the collection's iteration order.
     */
    public static List<IdentifiableCookie> decorateAll(Collection<Cookie> cookies) {
        List<IdentifiableCookie> identifiableCookies = new ArrayList<>(cookies.size());
        for (Cookie cookie : cookies) {
            identifiableCookies.add(new IdentifiableCookie(cookie));
        }
        return identifiableCookies;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so null and objects of other types are never equal.
        if (!(other instanceof IdentifiableCookie)) {
            return false;
        }


        IdentifiableCookie actualCookie = (IdentifiableCookie) other;
        return actualCookie.cookie.name().equals(cookie.name())
                && actualCookie.cookie.domain().equals(cookie.domain())
                && actualCookie.cookie.path().equals(cookie.path())
                && (actualCookie.cookie.secure() == cookie.secure()
                && actualCookie.cookie.hostOnly() == cookie.hostOnly());
    }

    public Cookie getCookie() {
        return cookie;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + cookie.name().hashCode();
        hash = 31 * hash + cookie.domain().hashCode();
        hash = 31 * hash + cookie.path().hashCode();
        // Secure and hostOnly each add 0 when true and 1 when false; hashing the same five fields
        // that equals compares keeps equal wrappers on equal hashes.
        hash = 31 * hash + (cookie.secure() ? 0 : 1);
        hash = 31 * hash + (cookie.hostOnly() ? 0 : 1);

        return hash;
    }
}
