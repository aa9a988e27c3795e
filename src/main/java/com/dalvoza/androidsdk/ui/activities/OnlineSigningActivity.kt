package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.SigningApiAdoptSignatureTabDetails
import com.dalvoza.androidsdk.domain.models.SigningApiConsumerDisclosure
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.fragments.DeclineToSignDialogFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningApiFragment
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.OnlineSigningActivityViewModel
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Signs an envelope online: the envelope is fetched, the signer checked, a signing URL requested
 * and the signing page shown (OnlineSigningFragment). A signing URL passed in the intent (captive
 * signing with a recipient view made by the host's server) is shown directly. The outcome goes to
 * [getSigningListener].
 */
internal open class OnlineSigningActivity : DSIActivity(), OnlineSigningApiFragment.IOnlineSigningApiFragment,
    DeclineToSignDialogFragment.IDeclineToSignInterface {

    var envelopeId: String = ""
        protected set
    protected var recipientClientUserId: String? = null
    protected var recipientId: String? = null
    private var signingUrl: String? = null
    private var signingFragment: OnlineSigningFragment? = null

    var onlineSigningListener: DSOnlineSigningListener? = null

    internal val viewModel: OnlineSigningActivityViewModel by lazy {
        ViewModelProvider(this)[OnlineSigningActivityViewModel::class.java]
    }

    internal val envelopeViewModel: EnvelopeViewModel by lazy {
        ViewModelProvider(this)[EnvelopeViewModel::class.java]
    }

    /** Whether this is captive signing (the signer is the host app's user). */
    open val isCaptiveSigning: Boolean
        get() = false

    /** The listener told about this session. */
    open fun getSigningListener(): DSOnlineSigningListener? =
        try {
            DocuSign.getInstance().signingDelegate.onlineSigningListener
        } catch (e: DSException) {
            null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_online_signing_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.online_signing_toolbar))
        supportActionBar?.setTitle(R.string.ds_signing_title)
        envelopeId = intent.getStringExtra(EXTRA_ENVELOPE_ID) ?: ""
        recipientClientUserId = intent.getStringExtra(EXTRA_CLIENT_USER_ID)
        recipientId = intent.getStringExtra(EXTRA_RECIPIENT_ID)
        signingUrl = intent.getStringExtra(EXTRA_SIGNING_URL)
        onlineSigningListener = getSigningListener()
        viewModel.isCaptiveSigning = isCaptiveSigning

        viewModel.onlineSigningLiveDataWrapper.observe(this, OnlineSigningObserver(this, 0))
        envelopeViewModel.deleteCachedEnvelopeLiveDataWrapper.observe(this, OnlineSigningObserver(this, 1))
        envelopeViewModel.fetchEnvelopeLiveDataWrapper.observe(this, OnlineSigningObserver(this, 3))

        signingFragment = supportFragmentManager.findFragmentByTag(OnlineSigningFragment.TAG) as? OnlineSigningFragment
        if (savedInstanceState != null) return
        val url = signingUrl
        if (!url.isNullOrEmpty()) {
            // The host's server already made the recipient view: it is shown as it is.
            onlineSigningListener?.onStart(envelopeId)
            viewModel.loadingTimeStart = System.currentTimeMillis()
            showSigningPage(url)
        } else {
            envelopeViewModel.fetchEnvelope(envelopeId)
        }
    }

    /**
     * Starts signing [envelope] for [user]: its current recipient gets a signing URL, which is
     * then shown. Only the first pending signer in routing order can sign.
     */
    open fun startSigning(user: DSUser, envelope: DSEnvelope?, isFirstSigner: Boolean) {
        val recipient = envelope?.recipients?.firstOrNull {
            signerOf(it, user) &&
                (it.status == RecipientStatus.SENT || it.status == RecipientStatus.DELIVERED || it.status == RecipientStatus.CREATED)
        }
        if (recipient == null || !isFirstSigner) {
            signingError("No recipient of this envelope can sign now")
            return
        }
        viewModel.envelope = envelope
        onlineSigningListener?.onStart(envelopeId)
        viewModel.loadingTimeStart = System.currentTimeMillis()
        viewModel.fetchSigningUrl(user, envelopeId, recipient)
    }

    private fun signerOf(recipient: DSEnvelopeRecipient, user: DSUser): Boolean =
        if (recipientClientUserId != null) recipient.clientUserId == recipientClientUserId
        else recipient.email.equals(user.email, ignoreCase = true)

    /** Signing is done: the listener hears success and the screen closes. */
    open fun postSigningFinished(envelopeId: String) {
        cacheFinishSigningCeremonyTelemetryEvent(envelopeId, recipientId)
        onlineSigningListener?.onSuccess(envelopeId)
        finish()
    }

    fun cacheSigningErrorTelemetryEvent(error: String) {
        DSMLog.e(TAG, "Signing error for envelope $envelopeId: $error")
    }

    fun cacheFinishSigningCeremonyTelemetryEvent(envelopeId: String, recipientId: String?) {
        val start = viewModel.loadingTimeStart
        DSMLog.d(TAG, "Signing ceremony finished for envelope $envelopeId, recipient $recipientId" +
            (if (start != null) " after ${System.currentTimeMillis() - start} ms" else ""))
    }

    private fun signingError(message: String) {
        cacheSigningErrorTelemetryEvent(message)
        onlineSigningListener?.onError(envelopeId, DSSigningException(message))
        finish()
    }

    private fun showSigningPage(url: String) {
        val fragment = OnlineSigningFragment.newInstance(url, isCaptiveSigning)
        signingFragment = fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.online_container, fragment, OnlineSigningFragment.TAG)
            .commit()
    }

    /** Opens the decline dialog (decline from the toolbar or the signer confirmation). */
    fun handleDecline() {
        DeclineToSignDialogFragment.newInstance(this, SigningApiDeclineOptions())
            .show(supportFragmentManager, DeclineToSignDialogFragment::class.java.simpleName)
    }

    override fun declineToSignCanceled(fragment: DeclineToSignDialogFragment) {
        fragment.dismiss()
    }

    override fun declineToSignDeclined(fragment: DeclineToSignDialogFragment?, reason: String?, withdrawConsent: Boolean) {
        fragment?.dismiss()
        signingFragment?.viewModel?.declineSigning(reason, withdrawConsent)
    }

    // region IOnlineSigningApiFragment

    override fun setTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun setSubTitle(subTitle: String) {
        supportActionBar?.subtitle = subTitle
    }

    /** The signing page adopts signatures itself (native components are off in online signing). */
    override fun signingAdoptSignatureOrInitials(fragment: OnlineSigningFragment, details: SigningApiAdoptSignatureTabDetails) {
        DSMLog.d(TAG, "Signature adoption handled by the signing page: ${details.tabType}")
    }

    override fun signingCanDeclineChanged(canDecline: Boolean) {
        viewModel.canDecline = canDecline
        runOnUiThread(OnlineSigningRunnable(this, 0))
    }

    /** The signing page shows the disclosure and records the signer's consent itself. */
    override fun signingConsumerDisclosureConsentRequested(fragment: OnlineSigningFragment, disclosure: SigningApiConsumerDisclosure) {
        DSMLog.d(TAG, "Consumer disclosure shown by the signing page")
    }

    override fun signingDeclineRequested(options: SigningApiDeclineOptions) {
        DeclineToSignDialogFragment.newInstance(this, options)
            .show(supportFragmentManager, DeclineToSignDialogFragment::class.java.simpleName)
    }

    override fun signingFinished() = postSigningFinished(envelopeId)

    override fun signingCanceled() {
        onlineSigningListener?.onCancel(envelopeId, recipientId ?: "")
        finish()
    }

    override fun signingDeclined() {
        onlineSigningListener?.onCancel(envelopeId, recipientId ?: "")
        finish()
    }

    override fun signingFailedAccessCode() = signingError("Access code authentication failed")

    override fun signingFoundFormFields(fragment: OnlineSigningFragment) {
        fragment.viewModel.applyFormFields(false)
    }

    override fun signingInPersonSignerEmailRequested(fragment: OnlineSigningFragment) {
        fragment.viewModel.setInPersonSignerEmail(viewModel.currentSigner?.email)
    }

    override fun signingSignatureOrInitialsAdopted() = refreshOptionsMenu(this)

    override fun finishSigningWithError(reasonUrl: String) = signingError("Signing ended with an error: $reasonUrl")

    override fun cacheSigningRenderTelemetryEvent(elapsedRendering: Long) {
        DSMLog.d(TAG, "Signing page rendered in $elapsedRendering ms")
    }

    override fun updateMenuOptions() = runOnUiThread(OnlineSigningRunnable(this, 1))

    override fun restartSigning(fragment: OnlineSigningFragment) {
        fragment.viewModel.webView?.reload()
    }

    // endregion

    companion object {
        private const val TAG = "OnlineSigningActivity"
        const val EXTRA_ENVELOPE_ID = "EnvelopeId"
        const val EXTRA_CLIENT_USER_ID = "ClientUserId"
        const val EXTRA_RECIPIENT_ID = "RecipientId"
        const val EXTRA_SIGNING_URL = "SigningURL"
        const val EXTRA_NEW_ENVELOPE = "NewEnvelope"

        fun getIntent(context: Context, envelopeId: String, isNewEnvelope: Boolean): Intent =
            Intent(context, OnlineSigningActivity::class.java)
                .putExtra(EXTRA_ENVELOPE_ID, envelopeId)
                .putExtra(EXTRA_NEW_ENVELOPE, isNewEnvelope)

        /** The signing URL arrived (type 0): the page is shown, or the error reported. */
        @JvmStatic
        fun observeOnlineSigningLoaded(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) {
            when (wrapper.status) {
                ResourceStatus.SUCCESS -> (wrapper.data as? String)?.let { activity.showSigningPage(it) }
                ResourceStatus.ERROR -> activity.signingError((wrapper.exception as? Throwable)?.message ?: "No signing URL")
                else -> Unit
            }
        }

        /** The signed envelope's cached copy was deleted (type 1): the session ends in success. */
        @JvmStatic
        fun observeCeremonyResult(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) {
            if (wrapper.status == ResourceStatus.LOADING) return
            activity.cacheFinishSigningCeremonyTelemetryEvent(activity.envelopeId, activity.recipientId)
            activity.onlineSigningListener?.onSuccess(activity.envelopeId)
            activity.finish()
        }

        /** A recipient's status changed (type 2): the menu follows it. */
        @JvmStatic
        fun observeRecipientStatusUpdate(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) {
            if (wrapper.status == ResourceStatus.SUCCESS) refreshOptionsMenu(activity)
        }

        /** The envelope was fetched from the server (type 3): its first pending signer is checked and signing starts. */
        @JvmStatic
        fun observeEnvelopeFetched(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) {
            when (wrapper.status) {
                ResourceStatus.SUCCESS -> {
                    val envelope = (wrapper.data as? com.dalvoza.esign.model.Envelope)?.let { EnvelopeDto().buildDSEnvelopeFomApi(it) }
                    val user = try {
                        DocuSign.getInstance().authenticationDelegate.getLoggedInUser(activity)
                    } catch (e: Exception) {
                        activity.signingError(e.message ?: "No logged in user")
                        return
                    }
                    val pending = envelope?.recipients?.filter {
                        it.status == RecipientStatus.SENT || it.status == RecipientStatus.DELIVERED || it.status == RecipientStatus.CREATED
                    }.orEmpty()
                    val firstOrder = pending.mapNotNull { it.routingOrder }.minOrNull()
                    val signer = pending.firstOrNull { activity.signerOf(it, user) }
                    activity.startSigning(user, envelope, signer != null && (firstOrder == null || signer.routingOrder == firstOrder))
                }
                ResourceStatus.ERROR -> activity.signingError((wrapper.exception as? Throwable)?.message ?: "Envelope not found")
                else -> Unit
            }
        }

        @JvmStatic
        fun observeSignatureRetrieved(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) =
            observeRecipientStatusUpdate(activity, wrapper)

        @JvmStatic
        fun observeInitialsRetrieved(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) =
            observeRecipientStatusUpdate(activity, wrapper)

        @JvmStatic
        fun observeSignatureFetched(activity: OnlineSigningActivity, wrapper: DSMLiveDataWrapper<*, *>) =
            observeRecipientStatusUpdate(activity, wrapper)

        @JvmStatic
        fun refreshOptionsMenuAfterDeclineChange(activity: OnlineSigningActivity) = refreshOptionsMenu(activity)

        @JvmStatic
        fun refreshOptionsMenu(activity: OnlineSigningActivity) = activity.invalidateOptionsMenu()
    }
}
