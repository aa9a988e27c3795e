/*
 * Builds the Retrofit clients that REST calls go through, each on its own OkHttp client. When the
 * portal.baseUrl property is set, url() redirects every base URL named here. getAuthApiClient and
 * getClient build their client on the first call and keep it in an instance field, while the two
 * unsecure variants build a new one on each call. Hostname checks for the two cached clients go
 * through ApiHostnameVerifier, which calls back into verifyForAuth or verifyForClient.
 */
package portal.aqua.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import portal.aqua.persistentcookiejar.PersistentCookieJar;
import portal.aqua.persistentcookiejar.cache.SetCookieCache;
import portal.aqua.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import portal.aqua.portal.App;
import portal.aqua.rest.interceptors.ConnectivityInterceptor;
import portal.aqua.rest.interceptors.HeaderInterceptor;
import portal.aqua.rest.interceptors.LanguageInterceptor;
import portal.aqua.rest.interceptors.StatusUrlInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Set once by getClient and returned on later calls to the same ApiClient instance; each new
     * ApiClient builds its own.
     */
    Retrofit retrofit = null;

    private Retrofit authRetrofit = null;

    /**
     * getClient applies these with TimeUnit.SECONDS, so 300 gives five minutes each for
     * connecting, reading and writing.
     */
    public static final int CONNECTION_TIMEOUT = 300;
    public static final int WRITE_TIMEOUT = 300;
    public static final int READ_TIMEOUT = 300;

    /**
     * The one base-URL setting: the system property "portal.baseUrl" (e.g. "http://127.0.0.1:8080").
     * When it is set, url() sends every URL the code names to that scheme, host and port, keeping
     * the path; unset, the named URLs are used as they are.
     */
    public static final String BASE_URL_PROPERTY = "portal.baseUrl";

    public static String url(String namedUrl) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return namedUrl;
        }
        int hostEnd = namedUrl.indexOf('/', namedUrl.indexOf("://") + 3);
        String path = hostEnd < 0 ? "/" : namedUrl.substring(hostEnd);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
    }

    public HttpLoggingInterceptor createLoggingInterceptor() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor log nothing, though every client still adds it to its
        // chain.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return loggingInterceptor;
    }

    /**
     * Builds the client once and then caches it in authRetrofit. Later calls return the cached client
     * without checking its base URL.
     */
    public Retrofit getAuthApiClient() {

        if (authRetrofit == null) {

            HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new ApiHostnameVerifier(0))
                    .addInterceptor(loggingInterceptor)
                    .build();

            authRetrofit = new Retrofit.Builder()
                    .baseUrl(url("https://gateway.benefits.example/auth/"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }

        return authRetrofit;
    }

    public Retrofit getClient() {

        if (retrofit == null) {

            HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor();

            // This is the only client here given a cookie jar, built from a SetCookieCache and a
            // SharedPrefsCookiePersistor on App.instance.
            PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(App.instance));

            // With followRedirects(false), a 3xx reply reaches the caller as it is instead of
            // being followed. Interceptors run in the order added, so ConnectivityInterceptor sees
            // each request first, and StatusUrlInterceptor's polling calls still pass through the
            // logging interceptor.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new ApiHostnameVerifier(1))
                    .cookieJar(cookieJar)
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .followRedirects(false)
                    .addInterceptor(new ConnectivityInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new StatusUrlInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .build();


            // disableHtmlEscaping makes Gson write characters such as <, > and & literally rather
            // than as Unicode escapes.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url("https://gateway.benefits.example/api/"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }

        return retrofit;
    }

    public Retrofit getRegularUnsecureClient() {

        HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        // "/api2" is removed before "/api" so that it does not leave a stray "2".
        // "/production_api" is not hit by the "/api" pass because it contains "_api" rather than
        // "/api".
        String url  = url("https://www.benefits.example/").replace("/api2", "").replace("/api", "").replace("/production_api", "");
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public Retrofit getUnsecureClient() {

        HttpLoggingInterceptor loggingInterceptor = createLoggingInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LanguageInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();

        String url  = url("https://gateway.benefits.example/api/").replace("/api2", "").replace("/api", "").replace("/production_api", "");
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Both checks delegate to the platform's default HostnameVerifier; ApiHostnameVerifier uses
     * this one for mode 0 and verifyForClient for any other mode.
     */
    static boolean verifyForAuth(String hostName, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
    }

    static boolean verifyForClient(String hostName, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslSession);
    }
}
