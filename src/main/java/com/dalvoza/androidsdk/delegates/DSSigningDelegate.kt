package com.dalvoza.androidsdk.delegates

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.esign.model.Envelope

/**
 * Starts signing sessions: captive signing of an envelope sent by the host app's server (the
 * signer is the host app's user, identified by clientUserId) and online signing of an envelope of
 * the logged-in user.
 */
class DSSigningDelegate : DSBaseDelegate() {

    /** Listener of the online signing session in progress (read by OnlineSigningActivity). */
    var onlineSigningListener: DSOnlineSigningListener? = null

    /** Listener of the offline signing session in progress. */
    var offlineSigningListener: DSOfflineSigningListener? = null

    /**
     * Opens captive signing of [envelopeId] for the recipient with [clientUserId]. With a
     * [signingUrl] (a recipient view the host's server already created) that page is loaded
     * directly; without one the envelope is fetched and the signing URL requested first.
     */
    fun launchCaptiveSigning(
        context: Context,
        envelopeId: String,
        signingUrl: String?,
        clientUserId: String,
        listener: DSCaptiveSigningListener
    ) {
        DSMDomain.getInstance().captiveSigningListener = listener
        startActivity(context, CaptiveSigningActivity.getIntent(context, envelopeId, clientUserId, null, signingUrl))
    }

    /** Opens online signing of [envelopeId] for the logged-in user. */
    fun signOnline(context: Context, envelopeId: String, listener: DSOnlineSigningListener, isNewEnvelope: Boolean) {
        onlineSigningListener = listener
        startActivity(context, OnlineSigningActivity.getIntent(context, envelopeId, isNewEnvelope))
    }

    private fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Continues captive signing once [envelope] is fetched: the signing screen opens for it,
         * and [listener] hears the outcome.
         */
        @JvmStatic
        fun fetchEnvelopeForCaptiveSigning(
            context: Context,
            startTime: Long,
            listener: DSCaptiveSigningListener,
            envelopeId: String,
            clientUserId: String,
            signingDelegate: DSSigningDelegate,
            envelope: Envelope
        ): Any? {
            signingDelegate.launchCaptiveSigning(context, envelope.envelopeId ?: envelopeId, null, clientUserId, listener)
            return null
        }
    }
}
