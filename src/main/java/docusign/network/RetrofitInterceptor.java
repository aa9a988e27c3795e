/*
 * OkHttp interceptor that passes every request chain straight to DSMRetrofitService.k and returns
 * its response.
 */
package docusign.network;

import com.dalvoza.androidsdk.core.network.DSMRetrofitService;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class RetrofitInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) {
        return DSMRetrofitService.k(chain);
    }
}
