/*
 * Saves each cookie as a preference entry. The key identifies the cookie and the value is the
 * cookie's toString text. Loading rebuilds each cookie by parsing that text against a URL made
 * from the key. Saving and removing use the same key function, so saving a cookie with the same
 * secure flag, domain, path and name overwrites its entry. Every write is committed synchronously.
 */
package portal.aqua.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stores each cookie in the "CookiePersistence" preferences, keyed by scheme, domain, path and
 * name, as its Set-Cookie text.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            String domain = key.substring(key.indexOf("://") + 3, key.indexOf('|'));
            HttpUrl url = new HttpUrl.Builder().scheme(key.startsWith("https") ? "https" : "http").host(domain).build();
            // The cast expects every entry in this preferences file to be a string. Cookie.parse
            // returns null for text it cannot parse, and such entries are skipped.
            Cookie cookie = Cookie.parse(url, (String) entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), cookie.toString());
        }
        // commit writes before returning, so the cookies are stored once this method ends.
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        // Removes every entry in the "CookiePersistence" file, not just the ones this class wrote.
        sharedPreferences.edit().clear().commit();
    }

    private static String createCookieKey(Cookie cookie) {
        // The scheme part records the cookie's secure flag, not the URL it came from, so a
        // non-secure cookie set by an https site gets an "http" key.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }
}
