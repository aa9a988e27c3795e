/*
 * Lets the user finish filling in a template's recipients and then creates an envelope from it for
 * online signing. The envelope comes from the shared DSMDomain onlineEnvelope. onCreate reads the
 * template id, registers the creation observer and loads that envelope. The send button asks
 * EnvelopeViewModel to create the envelope, and onEnvelopeCreateStatus handles the result. When
 * creation succeeds with an envelope id, it hands that id to the domain's online sign listener and
 * relays each signing callback to onlineUseTemplateListener. Every terminal path shown clears
 * onlineEnvelope and finishes the activity.
 */
package com.dalvoza.androidsdk.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeCreateResponse
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory

/**
 * This activity allows the user to complete the data of an already created template and send it for online signing.
 * The result is reported back to the SDK host app through the online use template listener.
 */

internal class UseOnlineEnvelopeActivity : UseEnvelopeActivity() {

    companion object {

        private const val TAG = "UseOnlineEnvelopeActivity"

        /**
         * The template id is the only extra onCreate reads back.
         */
        fun getIntent(context: Context, templateId: String): Intent {
            val intent = Intent(context, UseOnlineEnvelopeActivity::class.java)
            intent.putExtra(PARAM_TEMPLATE_ID, templateId)
            return intent
        }

        /**
         * This takes the activity as a parameter and is called by the observer registered in
         * initLiveDataObservers.
         */
        private fun onEnvelopeCreateStatus(activity: UseOnlineEnvelopeActivity, dsmLiveDataWrapper: DSMLiveDataWrapper<*, *>) {
            when (dsmLiveDataWrapper.status) {
                ResourceStatus.SUCCESS -> {
                    (dsmLiveDataWrapper.data as EnvelopeCreateResponse?)?.envelopeId?.let { envelopeId ->
                        val telemetryDelegate = DSMCore.getInstance().telemetryDelegate
                        // buttonText was stored when send was tapped; it falls back to an empty
                        // string if it was never set.
                        telemetryDelegate.cacheButtonTapEvent(envelopeId, null, TAG, activity.buttonText ?: "")

                        DSMDomain.getInstance().onlineSignListener?.handleSignOnline(activity, envelopeId, object : DSOnlineSigningListener {

                            // This records whether onStart ran before onSuccess, so onComplete can
                            // be told that signing finished without ever starting.
                            var signingStarted = false

                            override fun onStart(envelopeId: String) {
                                signingStarted = true
                                activity.onlineUseTemplateListener?.onStart(envelopeId)
                            }

                            override fun onRecipientSigningSuccess(envelopeId: String, recipientId: String) =
                                activity.onlineUseTemplateListener?.onRecipientSigningSuccess(envelopeId, recipientId) ?: Unit

                            override fun onRecipientSigningError(envelopeId: String, recipientId: String, e: DSSigningException) =
                                activity.onlineUseTemplateListener?.onRecipientSigningError(envelopeId, recipientId, DSTemplateException(e.message)) ?: Unit

                            override fun onSuccess(envelopeId: String) {
                                activity.toggleBusy(false)
                                // The second argument is true only when onSuccess arrives with no
                                // earlier onStart; if onStart ran first, it is false.
                                activity.onlineUseTemplateListener?.onComplete(envelopeId, !signingStarted)
                                // Clearing the shared envelope on each terminal callback keeps a
                                // later launch from reusing this envelope.
                                DSMDomain.getInstance().onlineEnvelope = null
                                activity.finish()
                            }

                            override fun onCancel(envelopeId: String, recipientId: String) {
                                activity.toggleBusy(false)
                                activity.onlineUseTemplateListener?.onCancel(envelopeId, recipientId)
                                DSMDomain.getInstance().onlineEnvelope = null
                                activity.finish()
                            }

                            override fun onError(envelopeId: String?, e: DSSigningException) {
                                activity.toggleBusy(false)
                                activity.onlineUseTemplateListener?.onError(envelopeId, DSTemplateException(e.message))
                                DSMDomain.getInstance().onlineEnvelope = null
                                activity.finish()
                            }
                        })
                    }
                }
                ResourceStatus.ERROR -> {
                    activity.toggleBusy(false)
                    // No envelope exists yet, so the template id is reported along with the
                    // message of the wrapper's exception.
                    activity.onlineUseTemplateListener?.onError(activity.templateId, DSTemplateException((dsmLiveDataWrapper.exception as DSTemplateException?)?.message))
                    DSMDomain.getInstance().onlineEnvelope = null
                    activity.finish()
                }
                // Nothing is done while loading, because createEnvelopeAndLaunchOnlineSigning has
                // already turned the busy state on.
                ResourceStatus.LOADING -> {}
            }
        }
    }

    private var buttonText: String? = null

    private lateinit var envelopeViewModel: EnvelopeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no intent there is no template id, so the error is reported with a null id before
        // finishing.
        if (intent == null) {
            DSMLog.e(TAG, "No envelope Id on the intent")
            onlineUseTemplateListener?.onError(null, DSTemplateException("No envelope Id on the intent"))
            DSMDomain.getInstance().onlineEnvelope = null
            finish()
            return
        }
        templateId = intent.getStringExtra(PARAM_TEMPLATE_ID)
        // The observer is attached here, before any send, so the creation result from the send
        // button is received.
        envelopeViewModel = ViewModelProviders.of(this, ViewModelFactory()).get(EnvelopeViewModel::class.java)
        initLiveDataObservers()
        setEnvelope()
    }

    override fun onSendButtonClick(buttonText: String) {
        // Telemetry is recorded before creation starts.
        cacheTemplateScreenTelemetry(false)
        createEnvelopeAndLaunchOnlineSigning(buttonText)
    }

    override fun verifyRecipients(): Boolean = verifyRecipients(false, false)

    @SuppressLint("CheckResult")
    private fun createEnvelopeAndLaunchOnlineSigning(buttonText: String) {
        // The busy state stays on until a terminal signing callback or a creation error turns it
        // off.
        toggleBusy(true)
        this.buttonText = buttonText
        // Both values are force-unwrapped, so this relies on onCreate having set templateId and on
        // setEnvelope having loaded an envelope.
        envelopeViewModel.createEnvelopeFromTemplate(templateId!!, viewModel.envelope!!)
    }

    override fun setEnvelope() {
        viewModel.envelope = DSMDomain.getInstance().onlineEnvelope
        // A null envelope, a null recipient list or an empty one all take this error path.
        if (viewModel.envelope?.recipients.isNullOrEmpty()) {
            DSMLog.e(TAG, "No template recipients found")
            onlineUseTemplateListener?.onError(templateId, DSTemplateException("No template recipients found"))
            DSMDomain.getInstance().onlineEnvelope = null
            finish()
            return
        }
        displayEnvelopeData(viewModel.envelope!!)
    }

    private fun initLiveDataObservers() {
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the activity is active.
        envelopeViewModel.createEnvelopeFromTemplateLiveDataWrapper.observe(this, Observer { onEnvelopeCreateStatus(this, it) })
    }

}
