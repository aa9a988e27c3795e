/*
 * Removes all WebView cookies once the task finishes. The background step does no work; the cookie
 * call sits in onPostExecute, which runs on the main thread. The callback only logs whether any
 * cookie was removed.
 */
package portal.aqua.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public class ClearCache extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg0) {
        return "Executed";
    }

    @Override
    protected void onPostExecute(String result) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d("removing cookies", "Cookie removed: " + value);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

}
