package com.dalvoza.androidsdk.ui.activities

import android.os.Message
import android.webkit.WebView

/** What a DSWebChromeClient passes on to the screen that owns the web view. */
interface WebChromeClientCallback {
    fun onProgressChanged(view: WebView, newProgress: Int)
    fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean
    fun onFileChooser(view: WebView?, callback: android.webkit.ValueCallback<Array<android.net.Uri>>?, params: android.webkit.WebChromeClient.FileChooserParams?) {}
}
