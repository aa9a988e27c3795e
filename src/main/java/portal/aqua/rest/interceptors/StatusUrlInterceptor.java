/*
 * Handles deferred replies: when a call answers 202 with a JSON body holding "statusUrl", the
 * interceptor closes that reply and polls the given URL with GET and a bearer ID token from
 * LoginSession. It follows each further 202 that carries statusUrl until another code, or a body
 * without the key, arrives. The caller receives that final response in place of the first.
 */
package portal.aqua.rest.interceptors;

import app.session.LoginSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusUrlInterceptor implements okhttp3.Interceptor {

    private final String TAG = getClass().getSimpleName();

    public static final int POLLING_STATUS_CODE = 202;
    public static final String POLLING_STATUS_OBJECT_NAME = "statusUrl";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any exception below, such as a body that is not JSON, is caught and printed. The
        // response received so far is then returned, already closed if polling had begun.
        Response response = chain.proceed(request);

        try {

            if (response.code() == POLLING_STATUS_CODE) {
                JSONObject jsonObject = loadJSONObjectFromResponse(response);

                if (jsonObject.has(POLLING_STATUS_OBJECT_NAME)) {
                    response.close();
                    response = makeTokenRefreshCall(request, chain, jsonObject.getString(POLLING_STATUS_OBJECT_NAME));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private Response makeTokenRefreshCall(Request originalRequest, Chain chain, String url) throws JSONException, IOException {

        Request request = originalRequest.newBuilder()
                .url(url)
                .header("Authorization", "Bearer " + LoginSession.getInstance().currentLoginResponse().getIdToken())
                .method("GET", null)
                .build();

        Response response = chain.proceed(request);

        while (response.code() == POLLING_STATUS_CODE) {

            JSONObject jsonObject = loadJSONObjectFromResponse(response);

            if (jsonObject.has(POLLING_STATUS_OBJECT_NAME)) {

                request = originalRequest.newBuilder()
                        .url(jsonObject.getString(POLLING_STATUS_OBJECT_NAME))
                        .header("Authorization", "Bearer " + LoginSession.getInstance().currentLoginResponse().getIdToken())
                        .method("GET", null)
                        .build();

                // Each earlier reply is closed before proceeding again so that its connection is
                // released.
                response.close();
                response = chain.proceed(request);

            } else {
                break;
            }
        }

        return response;
    }

    private JSONObject loadJSONObjectFromResponse(Response response) throws JSONException, IOException {
        long longMax = Long.MAX_VALUE;
        // peekBody copies the body without consuming it, so the same response can still be
        // returned to the caller when no polling follows.
        String responseBody = response.peekBody(longMax).string();
        JSONObject   jsonObject = new JSONObject(responseBody);

        return jsonObject;
    }
}
