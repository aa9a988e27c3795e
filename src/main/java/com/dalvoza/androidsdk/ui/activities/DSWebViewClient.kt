package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/** WebViewClient of the SDK's web screens: every event goes to the owning screen. */
class DSWebViewClient(private val activity: WebViewClientCallback) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) =
        activity.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView, url: String) = activity.onPageFinished(view, url)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) =
        activity.onReceivedError(view, request, error)

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) =
        activity.onReceivedError(view, errorCode, description, failingUrl)

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        activity.shouldInterceptRequest(view, request)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        activity.shouldOverrideUrlLoading(view, url)

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) =
        activity.onReceivedSslError(view, handler, error)

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) =
        activity.onReceivedHttpAuthRequest(view, handler, host, realm)

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) =
        activity.onReceivedLoginRequest(view, realm, account, args)
}
