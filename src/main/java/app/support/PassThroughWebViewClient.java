/*
 * WebView client that returns false for every navigation request, so the WebView loads each link
 * itself instead of handing it to another app.
 */
package app.support;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PassThroughWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
