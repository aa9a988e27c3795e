/*
 * OkHttp interceptor that adds an Accept-Language header carrying ContentManager.HEADER to every
 * request before passing it on; addHeader appends, so any existing Accept-Language value is kept.
 */
package portal.aqua.rest.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import portal.aqua.rest.ContentManager;

public class LanguageInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.addHeader("Accept-Language", ContentManager.HEADER);
        return chain.proceed(builder.build());
    }
}
