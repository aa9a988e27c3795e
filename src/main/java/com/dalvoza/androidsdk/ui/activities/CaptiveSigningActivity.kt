package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSCaptiveSigningListener
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Activity for captive signing.
 */
internal class CaptiveSigningActivity : OnlineSigningActivity() {

    private var fileUriCallBack: Uri? = null
    internal var fileCallback: ValueCallback<Array<Uri>>? = null

    companion object {

        private val TAG = CaptiveSigningActivity::class.java.simpleName

        /**
         * Builds the intent that starts captive signing.
         * @return Returns intent with envelope id, client user id, recipient id and signing URL.
         */
        fun getIntent(
            context: Context,
            envelopeId: String?,
            clientUserId: String?,
            recipientId: String? = null,
            signingUrl: String? = null
        ): Intent {
            val intent = Intent(context, CaptiveSigningActivity::class.java)
            // A null envelope id is stored as an empty string. The other extras are stored as
            // given, including null.
            intent.putExtra("EnvelopeId", envelopeId ?: "")
            intent.putExtra("ClientUserId", clientUserId)
            intent.putExtra("RecipientId", recipientId)
            intent.putExtra("SigningURL", signingUrl)
            val dsiSharedPreferences = DSISharedPreferences(context)
            // Building the intent also saves disableNativeComponentsInOnlineSigning = true to
            // shared preferences, even if the intent is never started.
            dsiSharedPreferences.setDisableNativeComponentsInOnlineSigning(true)
            return intent
        }
    }

    private var envelope: DSEnvelope? = null

    /**
     * Get captive signing listener stored in Domain.
     *
     * @return DSCaptiveSigningListener captive signing listener
     */
    override fun getSigningListener(): DSCaptiveSigningListener? {
        return DSMDomain.getInstance().captiveSigningListener
    }

    override fun startSigning(user: DSUser, envelope: DSEnvelope?, isFirstSigner: Boolean) {
        // Stored before any check, so it is set even when signing is rejected below.
        this@CaptiveSigningActivity.envelope = envelope
        if (!isFirstSigner) {
            DSMLog.e(TAG, "Not a first signer")
            handleError("Not a first signer")
            return
        }
        // This stays null when the envelope or its recipient list is null. That case and an empty
        // match list end in the same error.
        var filteredRecipients: ArrayList<DSEnvelopeRecipient>? = null
        val allRecipients = envelope?.recipients
        if (allRecipients != null) {
            filteredRecipients = ArrayList()
            for (recipient in allRecipients) {
                if (recipient.clientUserId == recipientClientUserId) {
                    filteredRecipients.add(recipient)
                }
            }
        }
        if (filteredRecipients != null && filteredRecipients.isNotEmpty()) {
            // Only the first recipient whose clientUserId matches is used. Further matches are
            // ignored.
            val recipient = filteredRecipients.first()
            // Check if it's an in person signer or a signer
            if (recipient.type !== DSRecipientType.IN_PERSON_SIGNER && recipient.type !== DSRecipientType.SIGNER) {
                DSMLog.e(TAG, "Envelope has no captive signing recipients")
                handleError("Envelope has no captive signing recipients")
                return
            }

            // Permit only sent, delivered and created recipients to be signed.
            if (!(recipient.status == RecipientStatus.DELIVERED || recipient.status == RecipientStatus.SENT || recipient.status == RecipientStatus.CREATED)) {
                DSMLog.e(TAG, "Cannot Sign envelope with status " + recipient.status)
                handleError("Cannot Sign envelope with status " + recipient.status)
                return
            } else {
                val signingBlocked = RecipientUtils.isSigningBlocked(recipient)
                // The first value of the pair is true when signing is blocked for this recipient.
                if (!signingBlocked.first) {
                    // onStart is reported and the load timer is started before the signing URL is
                    // requested.
                    onlineSigningListener?.onStart(envelopeId)
                    viewModel.loadingTimeStart = System.currentTimeMillis()
                    viewModel.fetchSigningUrl(user, envelopeId, recipient)
                } else {
                    DSMLog.e(TAG, "Cannot Sign envelope for this recipient")
                    handleError("Cannot Sign envelope for this recipient")
                    return
                }
            }
        } else {
            DSMLog.e(TAG, "Envelope has no captive signing recipients")
            handleError("Envelope has no captive signing recipients")
            return
        }
    }

    /**
     * calls listener onError() callback and sends error
     *
     * @param error error that occurred in Captive Signing
     */
    private fun handleError(error: String) {
        // Telemetry is cached and the listener is told before the activity finishes.
        cacheSigningErrorTelemetryEvent(error)
        onlineSigningListener?.onError(envelopeId, DSSigningException(error))
        finish()
    }

    override fun postSigningFinished(envelopeId: String) {
        // With a loaded envelope, only its cached copy is deleted here. On this path, onSuccess
        // and finish are not called.
        if (envelope != null) {
            envelopeViewModel.deleteCachedEnvelope(envelope!!)
        } else {
            cacheFinishSigningCeremonyTelemetryEvent(envelopeId, null)
            onlineSigningListener?.onSuccess(envelopeId)
            finish()
        }
    }

    /**
     * Stores the callbacks used to attach a file during Captive signing.
     * @param fileCallback Callback used to complete the upload file action in web view.
     * @param fileUriCallBack The URI used to capture a file from the camera.
     */
    fun fileCallback(fileCallback: ValueCallback<Array<Uri>>?, fileUriCallBack: Uri?) {
        this.fileCallback = fileCallback
        this.fileUriCallBack = fileUriCallBack
    }

    /**
     * When a file callback is stored, every path answers it with URIs or null, so the web view's
     * pending file request always gets a reply.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (data == null || data.data == null) {
                // With no returned data, a stored camera URI is passed on as the chosen file.
                if (fileUriCallBack == null) {
                    // No attachment file was returned
                    fileCallback?.onReceiveValue(null)
                    // super is only called on the no-file and cancel paths.
                    super.onActivityResult(requestCode, resultCode, data)
                } else {
                    // Attachment file is from camera
                    fileCallback?.onReceiveValue(arrayOf(fileUriCallBack!!))
                }
            } else {
                // Attachment is a file from device memory.
                val intentData = data.data
                fileCallback?.onReceiveValue(arrayOf(intentData!!))
            }
        } else {
            // Handles User pressed cancel
            fileCallback?.onReceiveValue(null)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override
    val isCaptiveSigning: Boolean
        get() = true
}
