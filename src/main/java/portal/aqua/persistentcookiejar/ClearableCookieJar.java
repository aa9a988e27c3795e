/*
 * Extends the OkHttp CookieJar with clear and clearSession operations and leaves their behaviour
 * to implementations.
 */
package portal.aqua.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clear();

    void clearSession();
}
