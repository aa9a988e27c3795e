/*
 * Turns an envelope built from a template into a locally cached envelope, then hands it to offline
 * signing or to an envelope update. onCreate requires both an envelope ID and a template ID on the
 * intent, creates EnvelopeViewModel, attaches its cache observer and loads the envelope through
 * the inherited view model. A send tap copies subject, message and recipients onto that envelope,
 * verifies the recipients and asks EnvelopeViewModel to cache it. The outcome returns through live
 * data to handleCacheEnvelopeStatus, which picks the next step, notifies listeners on error and
 * records an envelope-creation telemetry event on both success and error.
 */
package com.dalvoza.androidsdk.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.models.Status
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.models.TelemetryRecipient
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.ui.viewmodels.EnvelopeViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import java.net.URI
import java.util.Locale

internal class UseOfflineEnvelopeActivity : UseEnvelopeActivity() {
    /**
     * Assigned only in onCreate after both intent checks pass, so the early-return paths leave it
     * unset and any later use would throw UninitializedPropertyAccessException.
     */
    private lateinit var envelopeViewModel: EnvelopeViewModel

    private fun initLiveDataObservers() {
        // The observer is bound to this activity's lifecycle; the handler lives in the companion
        // object, so the activity is passed in explicitly.
        envelopeViewModel.cacheEnvelopeLiveDataWrapper.observe(this) {
            handleCacheEnvelopeStatus(this@UseOfflineEnvelopeActivity, it)
        }
    }

    override fun setEnvelope() {
        // A non-empty recipient list already held by the inherited view model means the envelope
        // is loaded, so nothing is fetched again; a null or empty list falls through to a fetch.
        viewModel.envelopeRecipients?.let { existingRecipients ->
            if (existingRecipients.isNotEmpty()) {
                return
            }
        }
        addLiveDataObserver()
        // With a null envelopeId no request is made.
        envelopeId?.let { viewModel.getEnvelope(it, true) }
    }

    private fun updateEnvelope(envelopeId: String) {
        DSMLog.d(TAG, "Updating the envelope")
        // If no offline listener is registered, only the envelope update below runs.
        DSMDomain.instance.useOfflineEnvelopeListener?.handleOfflineListener(
            templateId,
            offlineUseTemplateListener,
            offlineUseTemplateWithPhotoListener
        )

        EnvelopeUtils.updateEnvelope(this, envelopeId, TAG)
    }

    private fun openOfflineSigning(envelopeId: String) {
        // Reached only from a successful cache when the current user has recipients in the current
        // section.
        DSMDomain.instance.useOfflineEnvelopeListener?.handleSignOffline(
            this,
            envelopeId,
            templateId,
            offlineUseTemplateListener,
            offlineUseTemplateWithPhotoListener
        )
    }

    override fun onSendButtonClick(buttonText: String) {
        // The tap is logged before caching, so it is recorded even when verification later fails.
        DSMCore.instance.telemetryDelegate.cacheButtonTapEvent(
            envelopeId, null, TAG, buttonText
        )

        cacheEnvelope()
    }

    private fun cacheEnvelope() {
        // The spinner is hidden either in the else branch below or by handleCacheEnvelopeStatus on
        // SUCCESS or ERROR.
        progressBar.visibility = View.VISIBLE

        // Edits from the subject and message fields are written onto the envelope before
        // verification, so the cached envelope carries the trimmed text.
        viewModel.envelope?.emailSubject = subjectEditText.text.toString().trim()
        viewModel.envelope?.emailBlurb = messageEditText.text.toString().trim()
        viewModel.envelope?.recipients = viewModel.envelopeRecipients

        // Caching and its telemetry happen only after recipients pass verification; otherwise the
        // user stays on the screen with the spinner cleared.
        if (verifyRecipients(true)) {
            cacheTemplateScreenTelemetry(true)
            viewModel.envelope?.let { envelopeViewModel.cacheEnvelope(it) }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    override fun verifyRecipients(): Boolean {
        return verifyRecipients(true, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The envelope ID is checked before the template ID; each missing value reports its own
        // error to the offline template listener and closes the activity.
        if (intent != null && intent.hasExtra(PARAM_ENVELOPE_ID)) {
            if (intent.hasExtra(PARAM_TEMPLATE_ID)) {
                this.envelopeId = intent.getStringExtra(PARAM_ENVELOPE_ID)
                this.templateId = intent.getStringExtra(PARAM_TEMPLATE_ID)
            } else {
                // Without a template ID the envelope can't be created.
                DSMLog.e(TAG, "No template Id on the intent")
                offlineUseTemplateListener?.onError(DSTemplateException("No template Id on the intent"))
                finish()
                return
            }
        } else {
            DSMLog.e(TAG, "No envelope Id on the intent")
            offlineUseTemplateListener?.onError(DSTemplateException("No envelope Id on the intent"))
            finish()
            return
        }

        // The view model is scoped to this activity, and it must exist before the observer is
        // attached and setEnvelope runs.
        envelopeViewModel =
            ViewModelProvider(this, ViewModelFactory())[EnvelopeViewModel::class.java]
        initLiveDataObservers()

        setEnvelope()
    }

    companion object {

        private const val TAG = "UseOfflineEnvelopeActivity"

        fun getIntent(
            context: Context,
            envelopeId: String,
            templateId: String,
            customMessageImagePath: URI?,
            customMessageImagePosition: DSDocumentInsertAtPosition?
        ): Intent {
            val intent = Intent(context, UseOfflineEnvelopeActivity::class.java)
            intent.putExtra(PARAM_ENVELOPE_ID, envelopeId)
            intent.putExtra(PARAM_TEMPLATE_ID, templateId)
            // Only whether an image path was given is stored, not the path itself.
            intent.putExtra(PARAM_INSERTED_PDF, customMessageImagePath != null)
            intent.putExtra(
                PARAM_INSERTED_PDF_LOCATION,
                customMessageImagePosition?.toString()?.lowercase(Locale.ENGLISH)
            )
            return intent
        }

        private fun handleCacheEnvelopeStatus(
            activity: UseOfflineEnvelopeActivity,
            liveDataWrapper: DSMLiveDataWrapper<*, *>
        ) {
            when (liveDataWrapper.status) {
                ResourceStatus.SUCCESS -> {
                    activity.progressBar.visibility = View.GONE

                    // A null result becomes an empty ID string, which is still logged and passed
                    // on.
                    val envelopeID = liveDataWrapper.data as String? ?: ""
                    // Only recipients in the current section for the signed-in user count; a
                    // missing section yields an empty list.
                    val recipients = RecipientUtils.getSortedRecipientsForUser(
                        AuthUtils.getAuthUser().user,
                        activity.viewModel.envelopeRecipients,
                        null,
                        true
                    )[RecipientSection.CURRENT] ?: arrayListOf()

                    DSMLog.d(TAG, "Envelope created for offline signing with id: $envelopeID")

                    val imageToTemplate =
                        activity.intent?.getBooleanExtra(PARAM_INSERTED_PDF, false) ?: false
                    val inserterPdfLocation =
                        activity.intent?.getStringExtra(PARAM_INSERTED_PDF_LOCATION)
                    val telemetry = HashMap<String, String>()
                    telemetry.put("success", Status.YES.state)
                    telemetry.put("envelopeID", envelopeID)
                    telemetry.put("created_from_template", Status.YES.state)
                    telemetry.put(
                        "insertedPDFToTemplate",
                        if (imageToTemplate) Status.YES.state else Status.NO.state
                    )
                    inserterPdfLocation?.let {
                        telemetry.put("insertedPDFLocation", it)
                    }
                    val recipientTelemetry = ArrayList<TelemetryRecipient>()
                    // Telemetry lists every envelope recipient, not just the current user's.
                    for (recipient in activity.viewModel.envelopeRecipients) {
                        recipientTelemetry.add(
                            TelemetryRecipient(
                                recipient.recipientId.toString(),
                                recipient.type,
                                recipient.routingOrder,
                                recipient.roleName
                            )
                        )
                    }
                    // For example, an envelope whose two recipients are both other people has an
                    // empty current section, so it is updated rather than opened for signing.
                    if (recipients.isEmpty()) {
                        activity.updateEnvelope(envelopeID)
                    } else {
                        activity.openOfflineSigning(envelopeID)
                    }
                    // Uses the same emptiness test as the branch above, so the event matches the
                    // path taken.
                    telemetry.put(
                        "envelope_sign",
                        if (recipients.isEmpty()) "No" else "Yes"
                    )
                    telemetry.put(
                        "recipients_routing_order",
                        DSMUtils.getGson().toJson(recipientTelemetry)
                    )
                    telemetry.put(
                        "display_template_recip_screen_setting",
                        if (!DSISharedPreferences(activity).getDisplayTemplateRecipientsScreen()) "No" else "Yes"
                    )
                    val telemetryCategory = TelemetryEventCategory.ENVELOPE_CREATION
                    DSMCore.instance.telemetryDelegate.cacheTelemetryEvent(
                        telemetryCategory.category, telemetryCategory.event, telemetry
                    )
                }

                ResourceStatus.ERROR -> {
                    activity.progressBar.visibility = View.GONE
                    // Despite its name, this holds the inserted-PDF flag from the intent, used for
                    // the insertedPDFToTemplate field.
                    val errorMessage =
                        activity.intent?.getBooleanExtra(PARAM_INSERTED_PDF, false) ?: false
                    val inserterPdfLocation =
                        activity.intent?.getStringExtra(PARAM_INSERTED_PDF_LOCATION)
                    val telemetry = HashMap<String, String>()
                    telemetry.put("success", Status.NO.state)
                    // On error the envelope ID comes from the activity, not from the live data
                    // result.
                    activity.envelopeId?.let {
                        telemetry.put("envelopeID", it)
                    }
                    telemetry.put("created_from_template", Status.YES.state)
                    (liveDataWrapper.exception as DSEnvelopeException?)?.message?.let {
                        telemetry.put("error_reason", it)
                    }
                    telemetry.put(
                        "insertedPDFToTemplate",
                        if (errorMessage) Status.YES.state else Status.NO.state
                    )
                    inserterPdfLocation?.let {
                        telemetry.put("insertedPDFLocation", it)
                    }
                    val telemetryCategory = TelemetryEventCategory.ENVELOPE_CREATION
                    DSMCore.instance.telemetryDelegate.cacheTelemetryEvent(
                        telemetryCategory.category, telemetryCategory.event, telemetry
                    )
                    // Both offline template listeners receive the same exception message, which
                    // may be null when the exception or its message is absent.
                    activity.offlineUseTemplateListener?.onError(DSTemplateException((liveDataWrapper.exception as DSEnvelopeException?)?.message))
                    activity.offlineUseTemplateWithPhotoListener?.onError(
                        DSTemplateException(
                            (liveDataWrapper.exception as DSEnvelopeException?)?.message
                        )
                    )
                }

                else -> {}
            }
        }
    }
}
