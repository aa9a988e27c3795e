/*
 * Holds the state of an online signing screen: the envelope, the signer being shown, and a flag
 * passed to the signing service. fetchSigningUrl first marks the LiveData as loading, then
 * requests the signing URL on the IO scheduler and posts either the URL or a DSSigningException on
 * the main thread. The subscription is registered with the base class. The helpers copy a
 * recipient's email, or the current signer's completed status, into the cached envelope by
 * matching recipient ids.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.rest.service.SigningService
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.util.RecipientStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * View model used by {@link OnlineSigningActivity}
 */
internal class OnlineSigningActivityViewModel : BaseViewModel<String, DSSigningException>() {

    var envelope: DSEnvelope? = null
    var canDecline: Boolean = false
    var isCaptiveSigning: Boolean = false

    val signingService = SigningService()

    /**
     * Set by fetchSigningUrl and read by both helpers.
     */
    var currentSigner: DSEnvelopeRecipient? = null
    var loadingTimeStart: Long? = null

    /**
     * LiveData to the OnlineSigningUrl from the server
     */
    val onlineSigningLiveDataWrapper by lazy {
        initOnlineSigningLiveDataWrapper()
    }

    /**
     * The wildcard types accept any wrapper, although this class only posts String and
     * DSSigningException values.
     */
    private fun initOnlineSigningLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<*, *>> {
        return MutableLiveData<DSMLiveDataWrapper<*, *>>()
    }

    /**
     * Method to fetch url from the service method
     * Check for errors and post the signing url on the LiveData
     */
    internal fun fetchSigningUrl(user: DSUser, envelopeId: String, signer: DSEnvelopeRecipient) {
        // The signer is stored before the request, so the helpers act on it even if the request
        // fails.
        this.currentSigner = signer
        // Observers see the loading state before any result arrives.
        setLiveDataWrapperLoading()
        val observer = signingService
            .getOnlineSigningUrl(user, envelopeId, signer, isCaptiveSigning)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null or empty URL is reported as an error, not as success.
                if (TextUtils.isEmpty(it.url)) {
                    setLiveDataWrapperException(DSSigningException(ERROR_ONLINESIGNING_URL_NULL))
                } else {
                    setLiveDataWrapperSuccessValue(it.url)
                }
            }, { e ->
                DSMLog.e(TAG, "Error in getSigningUrl: ${e.message}")
                // Only the message of the original error is kept.
                setLiveDataWrapperException(DSSigningException(e.message))
            })
        addDisposableToCompositeDisposable(observer)
    }

    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<out String, out DSSigningException>) {
        onlineSigningLiveDataWrapper.value = liveDataWrapper
    }

    // region HELPERS
    fun updateCurrentSignerEmail(recipient: DSRecipient) {
        // Both the current signer and any envelope recipient with the same id get the new email.
        // If no id matches, nothing changes.
        if (currentSigner?.recipientId == recipient.recipientId) {
            currentSigner?.email = recipient.email
        }
        envelope?.recipients?.forEach {
            if (it.recipientId == recipient.recipientId) {
                it.email = recipient.email
            }
        }
    }

    fun updateEnvelopeWithCurrentSignerStatus() {
        // Only a completed status is copied into the envelope, and any other status leaves it
        // untouched.
        if (currentSigner?.status == RecipientStatus.COMPLETED) {
            envelope?.recipients?.forEach { recip ->
                if (recip.recipientId == currentSigner?.recipientId) {
                    recip.status = RecipientStatus.COMPLETED
                }
            }
        }
    }
    // endregion

    companion object {
        const val ERROR_ONLINESIGNING_URL_NULL = "Online Signing Url is null"
        const val ERROR_ONLINESIGNING_ENVELOPEVIEWS_NULL = "EnvelopeViews is null"
        // Logging
        private const val TAG = "OnlineSigningActivityViewModel"
    }
}
