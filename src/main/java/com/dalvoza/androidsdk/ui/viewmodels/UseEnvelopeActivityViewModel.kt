/*
 * Loads one cached envelope for the use-envelope screen and publishes the result through a
 * LiveData wrapper. getEnvelope marks the wrapper as loading, installs a fresh listener, then
 * queries the repository off the main thread. Results come back on the main thread, where the
 * listener either stores the envelope and posts success or logs and posts the exception. Once the
 * wrapper holds SUCCESS, later calls do nothing.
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
import io.reactivex.schedulers.Schedulers

internal class UseEnvelopeActivityViewModel(
    private val envelopeRepository: EnvelopeRepository
) :
    BaseViewModel<DSEnvelope, DSEnvelopeException>() {
    private val TAG = UseEnvelopeActivityViewModel::class.java.simpleName
    /**
     * Rebuilt on each getEnvelope call before the query starts, so it always belongs to the latest
     * fetch.
     */
    lateinit var cachedEnvelopeListener: DSGetCachedEnvelopeListener
        private set
    /**
     * Set only by the listener's onComplete, so it stays null until a fetch succeeds.
     */
    var envelope: DSEnvelope? = null
    var envelopeRecipients: MutableList<DSEnvelopeRecipient> = ArrayList()
    /**
     * Created on first access, whether that comes from the getter or from setLiveDataWrapperValue.
     */
    internal val envelopeLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> by lazy { initUseEnvelopeLiveDataWrapper() }

    fun getEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> {
        return envelopeLiveDataWrapper
    }

    /**
     * Gets envelope from db via envelope repository
     *
     * @param envelopeId Id of envelope
     * @param withRecipients Whether or not you want your envelope object to be populated with recipients
     *
     */
    @SuppressLint("CheckResult")
    fun getEnvelope(envelopeId: String, withRecipients: Boolean = false) {
        // We want to avoid duplicate calls if its already fetched and being returned
        if (envelopeLiveDataWrapper.value?.status == ResourceStatus.SUCCESS) {
            // Only SUCCESS stops the call, so a wrapper left in a loading or error state lets a
            // new fetch start.
            return
        }
        setLiveDataWrapperLoading()
        // Must run before the subscription, because both callbacks and the null branch below read
        // cachedEnvelopeListener.
        setCachedEnvelopeListener()
        // If the repository returns null instead of a Single, the elvis branch reports code 15 at
        // once, while a failing Single reports code 16 with the cause's message appended.
        // observeOn mainThread matters because the listener ends up setting LiveData.value.
        envelopeRepository.getCachedEnvelopeSingle(envelopeId, false, withRecipients)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { envelope -> cachedEnvelopeListener.onComplete(envelope) },
                { e ->
                    cachedEnvelopeListener.onError(
                        DSEnvelopeException(
                            "16",
                            "Error occurred while fetching the envelope from DB " + e.message
                        )
                    )
                }
            ) ?: cachedEnvelopeListener.onError(
            DSEnvelopeException(
                "15",
                "No cached envelope found"
            )
        )
    }

    private fun initUseEnvelopeLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>> {
        return MutableLiveData()
    }

    private fun setCachedEnvelopeListener() {
        cachedEnvelopeListener = object : DSGetCachedEnvelopeListener {
            override fun onComplete(envelope: DSEnvelope) {
                this@UseEnvelopeActivityViewModel.envelope = envelope
                setLiveDataWrapperSuccessValue(envelope)
            }

            override fun onError(exception: DSEnvelopeException) {
                DSMLog.e(TAG, "Error in getting template data: " + exception.message)
                setLiveDataWrapperException(exception)
            }
        }
    }

    override fun setLiveDataWrapperValue(dsmLiveDataWrapper: DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException>) {
        // Uses value rather than postValue, so callers must be on the main thread, which the
        // observeOn in getEnvelope arranges.
        envelopeLiveDataWrapper.value = dsmLiveDataWrapper
    }
}
