package com.dalvoza.androidsdk.ui.activities

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/** WebChromeClient of the SDK's web screens: progress and new-window requests go to the owning screen. */
class DSWebChromeClient(private val activity: WebChromeClientCallback) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) = activity.onProgressChanged(view, newProgress)

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean =
        activity.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
}
