package com.dalvoza.androidsdk.offline.ui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.connector.DSMSDKConnector
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.BitmapUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSSignatureType
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSDrawListener
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.DSIActivity
import com.dalvoza.androidsdk.ui.activities.DrawSignatureActivity
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity
import com.dalvoza.androidsdk.ui.fragments.SignersListFragment
import com.dalvoza.androidsdk.util.RecipientStatus
import io.reactivex.disposables.Disposable

/**
 * Offline signing of a cached envelope, started by name from DSSigningDelegate.signOffline and
 * PostSigningActivity with the extras EnvelopeId, CurrentState and RecipientId. The signers of the
 * current routing order are listed (SignersListFragment), or the one named by RecipientId is taken
 * at once; the signer draws a signature (DrawSignatureActivity), which fills their signature and
 * initials tabs and marks them signed offline. In a session with photo (signOfflineWithPhoto) the host
 * is then asked for the signer's photo (onCapturePhotoStart), which is kept on the signer and
 * uploaded with the envelope when it syncs. PostSigningActivity then hands over to the next
 * signer; after the last one the envelope is queued for sync and the offline signing listener hears
 * the outcome (EnvelopeUtils.updateEnvelopeToSync). Leaving before that reports a cancel.
 */
internal class OfflineSigningActivity : DSIActivity(), SignersListFragment.ISignersListFragment, DSDrawListener {

    private var envelopeId: String = ""
    private var envelope: DSEnvelope? = null
    private var signer: DSEnvelopeRecipient? = null
    private var signerClicks: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_online_signing_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.online_signing_toolbar))
        envelopeId = intent.getStringExtra(EXTRA_ENVELOPE_ID) ?: ""
        val recipientId = intent.getStringExtra(EXTRA_RECIPIENT_ID)
        DocuSign.getInstance().envelopeDelegate.getCachedEnvelope(envelopeId, false, object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                this@OfflineSigningActivity.envelope = envelope
                val chosen = envelope.recipients?.firstOrNull { it.recipientId == recipientId }
                if (chosen != null) startSigning(chosen) else showSigners()
            }

            override fun onError(exception: DSEnvelopeException) = fail(exception.message ?: "Envelope not found")
        })
    }

    private fun showSigners() {
        @Suppress("DEPRECATION")
        val state = intent.getSerializableExtra(EXTRA_CURRENT_STATE) as? PostSigningActivity.CurrentState
        val fragment = SignersListFragment.newInstance(envelopeId, state, true)
        signerClicks = fragment.getCallbackEvent().subscribe({ startSigning(it) }, { fail(it.message ?: "No signers") })
        supportFragmentManager.beginTransaction().replace(R.id.online_container, fragment, SignersListFragment.TAG).commit()
    }

    /** The signer adopts a drawn signature; it signs all their signature and initials tabs. */
    private fun startSigning(recipient: DSEnvelopeRecipient) {
        signer = recipient
        DSMDomain.getInstance().drawListener = this
        startActivity(Intent(this, DrawSignatureActivity::class.java).putExtra("type", DSSignatureType.SIGNATURE))
    }

    override fun onFinishedDrawing(bitmap: Bitmap?, signatureType: DSSignatureType?) {
        val recipient = signer ?: return
        val image = bitmap?.let { BitmapUtils.bitmapToBytes(it) }?.let { Base64.encodeToString(it, Base64.DEFAULT) }
        recipient.tabs?.filter { it.type == DSTabType.SIGNATURE || it.type == DSTabType.INITIALS }?.forEach { it.value = image }
        val photoListener = DSMDomain.getInstance().offlineSigningWithPhotoListener ?: return finishSigning(recipient, null)
        DSMSDKConnector.getOfflineSigningConnector()?.onEvent(DSMOfflineEvent.OnSignWithPhotoLaunched)
        photoListener.onCapturePhotoStart { imagePath ->
            val photo = imagePath?.let { BitmapFactory.decodeFile(it) }
            DSMSDKConnector.getOfflineSigningConnector()?.onEvent(if (photo != null) DSMOfflineEvent.OnPhotoCaptured else DSMOfflineEvent.OnPhotoCaptureError(imagePath))
            if (photo != null) finishSigning(recipient, photo) else fail("Photo could not be read: $imagePath")
        }
    }

    /** Marks [recipient] signed offline (with the captured [photo], if any) and goes on to the next signer or the sync queue. */
    private fun finishSigning(recipient: DSEnvelopeRecipient, photo: Bitmap?) {
        val envelope = envelope ?: return
        RecipientUtils.updateSignerForOfflineSigning(recipient, RecipientStatus.SIGNED, null, photo)
        // Signers of the current routing order who still have to sign, after this one.
        val left = RecipientUtils.getSortedRecipientsForUser(AuthUtils.getAuthUser().user, envelope.recipients, null, false, true)[RecipientSection.CURRENT]
            ?.filter { it.recipientId != recipient.recipientId && it.status != RecipientStatus.SIGNED }.orEmpty()
        val repository = com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository()
        // The signer's row and tabs (signed offline, signature and photo) are stored first; sync reads them from there.
        io.reactivex.Completable.fromAction {
            repository.cacheDSEnvelopeRecipient(recipient, envelopeId)
            recipient.tabs?.filter { it.value != null }?.forEach { repository.updateEnvelopeRecipientTabsSingle(it, it.tabId, envelopeId, recipient.recipientId).blockingGet() }
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
            if (left.isEmpty()) {
                EnvelopeUtils.updateEnvelopeToSync(null, envelope, TAG)
                startActivity(PostSigningActivity.getIntent(this, envelopeId, recipient.recipientId, true, PostSigningActivity.CurrentState.ALL_SIGNERS_FINISHED))
                finish()
            } else {
                repository.updateDSEnvelopeSingle(envelope)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        startActivity(PostSigningActivity.getIntent(this, envelopeId, recipient.recipientId, true, PostSigningActivity.CurrentState.IPS_FINISHED))
                        finish()
                    }, { fail(it.message ?: "Failed to update envelope") })
            }
        }, { fail(it.message ?: "Failed to update envelope") })
    }

    override fun onDrawCanceled() = cancel()

    override fun onError(message: String?) = fail(message ?: "Signature could not be drawn")

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = cancel()

    private fun cancel() {
        DSMDomain.getInstance().offlineSigningListener?.onCancel(envelopeId)
        DSMDomain.getInstance().offlineSigningWithPhotoListener?.onCancel(envelopeId)
        finish()
    }

    private fun fail(message: String) {
        DSMDomain.getInstance().offlineSigningListener?.onError(DSSigningException(message))
        DSMDomain.getInstance().offlineSigningWithPhotoListener?.onError(DSSigningException(message))
        finish()
    }

    override fun onDestroy() {
        signerClicks?.dispose()
        if (DSMDomain.getInstance().drawListener === this) DSMDomain.getInstance().drawListener = null
        super.onDestroy()
    }

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setSubTitle(subTitle: String) {
        supportActionBar?.subtitle = subTitle
    }

    companion object {
        private const val TAG = "OfflineSigningActivity"
        const val EXTRA_ENVELOPE_ID = "EnvelopeId"
        const val EXTRA_CURRENT_STATE = "CurrentState"
        const val EXTRA_RECIPIENT_ID = "RecipientId"
    }
}
