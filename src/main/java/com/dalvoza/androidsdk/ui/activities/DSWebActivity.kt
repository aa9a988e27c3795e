/*
 * Base for activities that host a WebView. setWebViewClient and setWebChromeClient attach
 * DSWebViewClient and DSWebChromeClient, passing this activity to each. setWebViewClient also
 * copies the content and file access flags from DSISharedPreferences into the view's settings.
 * Subclasses supply the progress bar, which is shown when a page starts and hidden when it
 * finishes. shouldInterceptRequest filters requests against the configured REST and account server
 * hosts, and shouldOverrideUrlLoading decides overrides by a substring match on the REST base URL.
 * The error, window, SSL, HTTP auth, login and progress callbacks are left empty here.
 */
package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog

internal abstract class DSWebActivity : DSIActivity(), WebViewClientCallback, WebChromeClientCallback {

    /**
     * Called on every page start and finish, so the implementation must return an initialized view
     * before the first page loads.
     */
    abstract fun retrieveProgressBar(): ProgressBar

    /**
     * Call this before loading a page so the client and the access flags are in place. Each flag
     * read builds a new DSISharedPreferences on the view's context, and both file access flags
     * follow the same isFileAccessEnable value. Any WebSettings a caller sets afterwards replace
     * these values.
     */
    fun setWebViewClient(webView: WebView) {
        webView.webViewClient = DSWebViewClient(activity = this)
        webView.settings.allowContentAccess = DSISharedPreferences(webView.context).isThirdPartyAllowContentAccess()
        DSMLog.d(javaClass.simpleName, "Third Party Content access: ${DSISharedPreferences(webView.context).isThirdPartyAllowContentAccess()}")
        webView.settings.allowFileAccess = DSISharedPreferences(webView.context).isFileAccessEnable()
        webView.settings.allowFileAccessFromFileURLs = DSISharedPreferences(webView.context).isFileAccessEnable()
        DSMLog.d(javaClass.simpleName, "file access: ${DSISharedPreferences(webView.context).isFileAccessEnable()}")
    }

    fun setWebChromeClient(webView: WebView) {
        webView.webChromeClient = DSWebChromeClient(activity = this)
    }

    /**
     * Matches the REST base URL anywhere in url, ignoring case. A URL that carries the base URL
     * only inside a query parameter therefore also yields true.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return url.contains(DSMCore.instance.networkConfig.restBaseUrl, true)
    }

    /**
     * When preferences disable third-party URLs, a request is blocked with a 403 response unless
     * its host equals, ignoring case, the host of the REST base URL, the account server base URL or one of
     * the two fixed URLs. Returning null lets WebView load the request normally.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val baseUrl = DSMCore.instance.networkConfig.restBaseUrl
        val accountServerBaseUrl = DSMCore.instance.networkConfig.accountServerBaseUrl
        var isAllowedHost = false
        val applicationContext = view?.context
        // With no view or no context the preference is never read, so the method falls through to
        // null and blocks nothing.
        val thirdPartyUrlsDisabledConfig = view != null && applicationContext != null &&
                DSISharedPreferences(applicationContext).isThirdPartyUrlsDisabled()
        if (thirdPartyUrlsDisabledConfig) {
            // If the request, its URL or its host is null, this block is skipped and isAllowedHost
            // stays false, so such a request is answered with 403.
            request?.url?.host?.let {
                // Uri.parse(...).host is null for a configured URL without a scheme, and
                // equals(null) is false, so that entry then matches no host.
                isAllowedHost = it.equals(Uri.parse(baseUrl).host, true) ||
                        it.equals(Uri.parse(accountServerBaseUrl).host, true) ||
                        it.equals(Uri.parse("https://cdn-a.vendor-cdn.example/").host, true) ||
                        it.equals(Uri.parse("https://a.vendor.example/").host, true)
            }
            if (!isAllowedHost) {
                // The response has an empty MIME type and encoding, no headers and no body. Only
                // the status code and the reason phrase carry the refusal.
                return WebResourceResponse("", "", 403, "Web url access denied", null, null)
            }
        }
        return null
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        retrieveProgressBar().visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        retrieveProgressBar().visibility = View.GONE
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
    }
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {}

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {}

}
