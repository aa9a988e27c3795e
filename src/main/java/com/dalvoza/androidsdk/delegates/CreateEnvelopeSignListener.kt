package com.dalvoza.androidsdk.delegates

import android.app.Activity
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.domain.listeners.OnlineSignListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener

/**
 * Installed before UseOnlineEnvelopeActivity opens: once the screen has created the envelope from
 * the template, online signing of that new envelope starts.
 */
internal open class CreateEnvelopeSignListener : OnlineSignListener {
    override fun handleSignOnline(activity: Activity, envelopeId: String, listener: DSOnlineSigningListener) {
        DocuSign.getInstance().signingDelegate.signOnline(activity, envelopeId, listener, true)
    }
}
