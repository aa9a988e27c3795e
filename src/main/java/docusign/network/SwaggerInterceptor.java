/*
 * OkHttp interceptor that passes each chain, along with the map given at construction, to one of
 * two static DSMSwaggerClientService methods chosen by its id.
 */
package docusign.network;

import com.dalvoza.androidsdk.core.network.DSMSwaggerClientService;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class SwaggerInterceptor implements Interceptor {

    public final int i;
    public final Map ref;

    public SwaggerInterceptor(int id, Map map) {
        i = id;
        ref = map;
    }

    @Override
    public Response intercept(Chain chain) {
        // Only id 0 selects i; every other id, including negative ones, selects h.
        switch (i) {
            case 0: {
                return DSMSwaggerClientService.i(ref, chain);
            }
            default: {
                return DSMSwaggerClientService.h(ref, chain);
            }
        }
    }
}
