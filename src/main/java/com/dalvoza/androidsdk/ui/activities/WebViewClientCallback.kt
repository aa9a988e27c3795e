package com.dalvoza.androidsdk.ui.activities

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** What a DSWebViewClient passes on to the screen that owns the web view. */
interface WebViewClientCallback {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(view: WebView, url: String)
    fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError)
    fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    /** TLS, HTTP-auth and login requests: a screen that does not handle them ignores them. */
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}
    fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {}
    fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {}
}
