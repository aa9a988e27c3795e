/*
 * The jar is filled through saveFromResponse with one session cookie and two persistent cookies of
 * the same name. A second jar, with a fresh cache but the same store, then stands for a restart.
 * The store is an in-memory list that both jars share.
 */
package portal.aqua.persistentcookiejar;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import org.junit.Test;
import portal.aqua.persistentcookiejar.cache.SetCookieCache;
import portal.aqua.persistentcookiejar.persistence.CookiePersistor;

/** The API client's cookie jar: a restart keeps persistent cookies and drops session cookies. */
public class PersistentCookieJarTest {
    private static final HttpUrl API = HttpUrl.get("http://gateway.benefits.example/api/user");

    /** Stands in for the preferences store, which outlives the jar. */
    static class Store implements CookiePersistor {
        final List<Cookie> saved = new ArrayList<>();
        public List<Cookie> loadAll() { return new ArrayList<>(saved); }
        /**
         * Removing before adding keeps a single copy of any cookie that equals one already saved.
         */
        public void saveAll(Collection<Cookie> c) { saved.removeAll(c); saved.addAll(c); }
        public void removeAll(Collection<Cookie> c) { saved.removeAll(c); }
        public void clear() { saved.clear(); }
    }

    @Test
    public void restartKeepsPersistentCookiesOnly() {
        Store store = new Store();
        PersistentCookieJar jar = new PersistentCookieJar(new SetCookieCache(), store);
        jar.saveFromResponse(API, Arrays.asList(
                Cookie.parse(API, "session=abc; Path=/"),
                Cookie.parse(API, "remember=u1; Path=/; Max-Age=3600"),
                Cookie.parse(API, "remember=u2; Path=/; Max-Age=3600")));
        // Two are expected: the session cookie, and one remember cookie after the second replaces
        // the first.
        assertEquals(2, jar.loadForRequest(API).size());

        // Only what the shared store kept can come back, since the new cache starts empty.
        PersistentCookieJar restarted = new PersistentCookieJar(new SetCookieCache(), store);
        List<Cookie> cookies = restarted.loadForRequest(API);
        // The session cookie has no Max-Age, so it is not expected after the restart; only
        // remember=u2 remains.
        assertEquals(1, cookies.size());
        assertEquals("u2", cookies.get(0).value());
    }
}
