/*
 * Base for WebView screens: it attaches DSWebViewClient and DSWebChromeClient, which call back
 * into this fragment, and sets content and file access from DSISharedPreferences. It shows the
 * progress bar from retrieveProgressBar, which subclasses supply, while a page loads. When
 * third-party URLs are disabled, it blocks requests to any host other than those of four base
 * URLs. None of these callbacks fire until a subclass has passed its WebView to setWebViewClient
 * and setWebChromeClient.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.ui.activities.DSWebChromeClient
import com.dalvoza.androidsdk.ui.activities.DSWebViewClient
import com.dalvoza.androidsdk.ui.activities.WebChromeClientCallback
import com.dalvoza.androidsdk.ui.activities.WebViewClientCallback

internal abstract class WebViewFragment : DSMIFragment(), WebViewClientCallback,
    WebChromeClientCallback {

    /**
     * Each setting creates a fresh DSISharedPreferences and reads it, and the log lines read the
     * same values again.
     */
    fun setWebViewClient(webView: WebView) {
        webView.webViewClient = DSWebViewClient(this)

        with(webView.settings) {
            allowContentAccess = DSISharedPreferences(webView.context).isThirdPartyAllowContentAccess()
            DSMLog.d(
                this@WebViewFragment.javaClass.simpleName,
                "Third Party Content access: " + DSISharedPreferences(
                    webView.context
                ).isThirdPartyAllowContentAccess()
            )
            allowFileAccess =
                DSISharedPreferences(webView.context).isFileAccessEnable()
            // File URLs get the same flag as plain file access, so both are on or both are off.
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs =
                DSISharedPreferences(webView.context).isFileAccessEnable()
            DSMLog.d(
                this@WebViewFragment.javaClass.simpleName,
                "file access: " + DSISharedPreferences(
                    webView.context
                ).isFileAccessEnable()
            )
        }
    }

    /**
     * The progress bar is shown on each page start and hidden on finish, so retrieveProgressBar
     * must return a view that exists during both.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        retrieveProgressBar().visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String) {
        retrieveProgressBar().visibility = View.GONE
    }

    /**
     * Both error overloads do nothing, so load errors are neither logged nor shown.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
    }

    /**
     * Returning null lets the WebView load the request normally; when the view or its context is
     * null, the filter counts as off.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val restBaseUrl = DSMCore.instance.networkConfig.restBaseUrl
        val signing2BaseUrl = DSMCore.instance.networkConfig.accountServerBaseUrl
        var isUrlAllowed = false
        val isWebUrlAccessDisable = view?.context?.let {
            DSISharedPreferences(it).isThirdPartyUrlsDisabled()
        } ?: false

        // When third-party URLs are disabled, a request loads only if its host equals the host
        // of one of the four base URLs, case-insensitively. A null host is refused.
        if (isWebUrlAccessDisable) {
            val host: String? =  request?.url?.host
            if (host != null && (isHostOf(host, restBaseUrl)
                 || isHostOf(host, signing2BaseUrl)
                 || isHostOf(host, ONLINE_SIGNING_OLIVE_IMAGES_URL)
                 || isHostOf(host, ONLINE_SIGNING_ARYA_URL))) {
                isUrlAllowed = true
            }

            if (!isUrlAllowed) {
                // The 403 response has an empty MIME type and encoding, no headers and no body, so
                // the resource is refused.
                return WebResourceResponse("", "", 403, "Web url access denied", null, null)
            }
        }

        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
       // A substring test on the whole URL, not a host comparison: true keeps such URLs out of the
       // WebView, and any other URL loads in place.
       return  url.contains(DSMCore.instance.networkConfig.restBaseUrl, ignoreCase = true)
    }


    fun setWebChromeClient(webView: WebView) {
        webView.webChromeClient = DSWebChromeClient(this)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
    }

    /**
     * Returns true for every new-window request, whether or not it is a dialog or comes from a
     * user gesture.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        return true
    }

    /**
     * If the base URL yields no host, the comparison with null is false and that base URL matches
     * nothing.
     */
    private fun isHostOf(host: String, url: String): Boolean =
        host.equals(Uri.parse(url).host, ignoreCase = true)

    /**
     * Subclasses supply the progress bar that the page callbacks show and hide.
     */
    abstract fun retrieveProgressBar(): ProgressBar

    companion object {
        const val ONLINE_SIGNING_ARYA_URL = "https://a.dalvoza.com/"
        const val ONLINE_SIGNING_OLIVE_IMAGES_URL = "https://docucdn-a.akamaihd.net/"
    }
}
