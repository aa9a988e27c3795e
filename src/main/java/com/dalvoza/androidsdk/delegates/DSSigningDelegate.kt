package com.dalvoza.androidsdk.delegates

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener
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

    /** Listener of the offline signing session in progress (the one EnvelopeUtils reports to). */
    var offlineSigningListener: DSOfflineSigningListener?
        get() = DSMDomain.getInstance().offlineSigningListener
        set(value) { DSMDomain.getInstance().offlineSigningListener = value }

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

    /**
     * Opens offline signing of the cached envelope [envelopeId]; [listener] hears the outcome when
     * the envelope is queued for sync, cancelled or fails.
     */
    fun signOffline(context: Context, envelopeId: String, listener: DSOfflineSigningListener) {
        DSMDomain.getInstance().offlineSigningWithPhotoListener = null
        offlineSigningListener = listener
        openOfflineSigning(context, envelopeId) { listener.onError(it) }
    }

    /** As [signOffline], for a session that also captures the signer's photo. */
    fun signOfflineWithPhoto(context: Context, envelopeId: String, listener: DSOfflineSigningWithPhotoListener) {
        offlineSigningListener = null
        DSMDomain.getInstance().offlineSigningWithPhotoListener = listener
        openOfflineSigning(context, envelopeId) { listener.onError(it) }
    }

    /** Starts the offline signing activity (looked up by name, as PostSigningActivity does). */
    private fun openOfflineSigning(context: Context, envelopeId: String, onError: (DSSigningException) -> Unit) {
        val activityClass = try {
            Class.forName(OFFLINE_SIGNING_ACTIVITY)
        } catch (e: ClassNotFoundException) {
            DSMLog.e(TAG, "Error while launching OfflineSigningActivity ${e.message}")
            onError(DSSigningException("Offline signing is not available"))
            return
        }
        startActivity(context, Intent(context, activityClass).putExtra("EnvelopeId", envelopeId))
    }

    private fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val TAG = "DSSigningDelegate"
        private const val OFFLINE_SIGNING_ACTIVITY = "com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity"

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
