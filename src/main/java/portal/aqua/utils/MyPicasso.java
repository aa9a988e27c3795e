/*
 * Gives the app one shared Picasso image loader. Its OkHttp downloader answers authentication
 * challenges with a bearer token read from AuthHelper at the time of each challenge. The instance
 * is built lazily inside a synchronized getter, so concurrent first calls create only one.
 * Utils.getInternetAccess is called on every call, before the instance check.
 */
package portal.aqua.utils;

import android.net.Uri;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.Proxy;

import portal.aqua.login.AuthHelper;
import portal.aqua.portal.App;

public class MyPicasso {

    private static Picasso sPicasso;

    /**
     * The first call builds a Picasso with its own OkHttp client and stores it in sPicasso;
     * later calls reuse it.
     */
    public static synchronized Picasso getPicasso() {
        Utils.getInternetAccess();

        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(App.getContext())
                .downloader(new OkHttpDownloader(
                        new OkHttpClient().setAuthenticator(new Authenticator() {

                            // OkHttp calls this after a 401 response; the retry carries the
                            // current id token, so a token renewed after the loader was built is
                            // still used.
                            @Override
                            public Request authenticate(Proxy proxy, Response response) throws IOException {
                                return response.request().newBuilder()
                                        .header("Authorization", "Bearer " + AuthHelper.getInstance().getLoginResponseNew().getIdToken())
                                        .build();
                            }

                            // Returning null declines proxy authentication, so a 407 response is
                            // handed back unchanged.
                            @Override
                            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                                return null;
                            }
                        })
                )).listener(new Picasso.Listener()
                {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception)
                    {
                        // Load failures are only printed; the caller's target gets Picasso's
                        // normal failure handling.
                        System.out.println(exception);
                    }
                })
                .build();
        }
        return sPicasso;
    }
}
