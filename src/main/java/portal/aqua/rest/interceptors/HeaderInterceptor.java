package portal.aqua.rest.interceptors;

import java.io.IOException;

import app.session.LoginSession;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import portal.aqua.rest.ContentManager;

/**
 * Adds the language and, once signed in, the session's ID token to every API request.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.header("Accept-Language", ContentManager.HEADER);
        String idToken = LoginSession.getInstance().currentLoginResponse().getIdToken();
        if (idToken != null) {
            builder.header("Authorization", "Bearer " + idToken);
        }
        return chain.proceed(builder.build());
    }
}
