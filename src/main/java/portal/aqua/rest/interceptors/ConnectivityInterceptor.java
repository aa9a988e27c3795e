package portal.aqua.rest.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import portal.aqua.rest.exception.NoConnectivityException;
import portal.aqua.utils.Utils;

/**
 * Fails a request at once with NoConnectivityException when the device has no network.
 */
public class ConnectivityInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!Utils.isNetworkAvailable()) {
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }
}
