/*
 * Loads one recipient of a cached envelope from EnvelopeRepository and publishes it through a
 * LiveData wrapper, and writes recipient changes back through the repository. getRecipient first
 * checks whether the wrapper already holds a SUCCESS value. If it does not, it sets the wrapper to
 * loading and builds a new listener bound to the requested recipientId. It then subscribes to the
 * repository Single on an io thread and hands the result to that listener on the main thread. The
 * listener turns the envelope, or the error, into a success or exception value on the same
 * wrapper.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class ConfirmSignerViewModel(
    val envelopeRepository: EnvelopeRepository
) : BaseViewModel<DSEnvelopeRecipient?, DSEnvelopeException>() {

    private val TAG = "ConfirmSignerViewModel"
    /**
     * Reassigned on every getRecipient call that does not return early, so callbacks always look
     * for the most recent recipientId; reading it before the first such call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cachedEnvelopeListener: DSGetCachedEnvelopeListener
        private set

    private fun initRecipientLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient?, DSEnvelopeException>> {
        return MutableLiveData()
    }

    /**
     * Created lazily on first access; getRecipientLiveDataWrapper and setLiveDataWrapperValue
     * share this one instance.
     */
    internal val recipientLiveDataWrapper by lazy {
        initRecipientLiveDataWrapper()
    }

    fun getRecipientLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelopeRecipient?, DSEnvelopeException>> = recipientLiveDataWrapper

    override fun setLiveDataWrapperValue(wrapper: DSMLiveDataWrapper<DSEnvelopeRecipient?, DSEnvelopeException>) {
        // Uses MutableLiveData.setValue, so this must run on the main thread; the Rx callbacks
        // above observe on the main thread for that reason.
        recipientLiveDataWrapper.value = wrapper
    }

    @SuppressLint("CheckResult")
    fun getRecipient(envelopeId: String, recipientId: String, forceRefresh: Boolean = false) {
        val loaded = recipientLiveDataWrapper.value
        // Once a SUCCESS value is held, later calls return without fetching, whatever forceRefresh
        // is.
        if (loaded == null || loaded.status != ResourceStatus.SUCCESS) {
            setLiveDataWrapperLoading()
            // The listener is assigned before subscribing, because both the null branch and the Rx
            // callbacks call it right away.
            setCachedEnvelopeListener(recipientId)
            // forceRefresh is passed on as skipRemoteDocuments.
            val responseSingleObservable: Single<DSEnvelope>? =
                envelopeRepository.getCachedEnvelopeSingle(
                    envelopeId = envelopeId,
                    skipRemoteDocuments = forceRefresh
                )

            responseSingleObservable?.run {
                subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ envelope ->
                        cachedEnvelopeListener.onComplete(envelope!!)
                    }) {
                        // A failed database read becomes code "16", with the throwable's message
                        // appended.
                        cachedEnvelopeListener.onError(
                            DSEnvelopeException(
                                "16",
                                "Error occurred while fetching the envelope from DB " + it.message
                            )
                        )
                    }
            }
                ?: cachedEnvelopeListener.onError(
                    DSEnvelopeException(
                        "15",
                        "No cached envelope found"
                    )
                )
        }
    }

    private fun setCachedEnvelopeListener(recipientId: String) {
        cachedEnvelopeListener = object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                if (!envelope.recipients.isNullOrEmpty()) {
                    val recipients: DSEnvelopeRecipient? = envelope.recipients!!
                        .firstOrNull { recipientId == it.recipientId }
                    setLiveDataWrapperSuccessValue(recipients)
                } else {
                    // A null or empty recipient list is reported as code "4".
                    setLiveDataWrapperException(
                        DSEnvelopeException(
                            "4",
                            "Envelope does not have recipients"
                        )
                    )
                }
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMLog.e(TAG, "Error in getting recipient data: ${exception.message}")
                setLiveDataWrapperException(exception)
            }
        }
    }

    /**
     * Nothing runs until the Completable is subscribed. The update then runs on an io thread, and
     * any exception it throws reaches onError. Because the observer uses trampoline, downstream
     * callbacks stay on that io thread.
     */
    fun updateRecipient(recipient: DSEnvelopeRecipient, envelopeId: String): Completable {
        return Completable
            .create { emitter: CompletableEmitter ->
                EnvelopeRepository().updateEnvelopeRecipient(recipient, envelopeId)
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.trampoline())
    }
}
