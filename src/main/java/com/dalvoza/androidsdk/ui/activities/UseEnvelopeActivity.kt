/*
 * Runs a screen for starting an envelope from a template. It loads the envelope through the view
 * model's live data and fills in the subject, the message and a recipient list, which the user can
 * edit in a dialog before sending. Concrete subclasses supply setEnvelope, the no-argument
 * verifyRecipients and the send action, while this base class wires up views, branding and
 * listeners in onCreate. Recipient state lives in viewModel.envelopeRecipients, which the adapter,
 * the edit callback, telemetry and the button label all read. Both paths that change that list
 * then call notifyDataSetChanged and setActionButtonState. Adapter clicks reach the main thread
 * through an RxJava subscription that is held in a composite disposable and cleared in onDestroy.
 */
package com.dalvoza.androidsdk.ui.activities

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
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
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.EnvelopeRecipientListAdapter
import com.dalvoza.androidsdk.ui.fragments.EnvelopeRecipientDetailsDialogFragment
import com.dalvoza.androidsdk.ui.fragments.EnvelopeRecipientDetailsDialogFragment.IEnvelopeRecipientCallback
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.UseEnvelopeActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Abstract base: subclasses decide how the envelope is set, how recipients are validated and what
 * sending does. It also hosts the edit callback used by EnvelopeRecipientDetailsDialogFragment.
 */
@Suppress("TooManyFunctions")
internal abstract class UseEnvelopeActivity : DSIActivity(), IDisposableHandler, IEnvelopeRecipientCallback {

    // <editor-fold desc="Instance Variables">
    private val compositeDisposable = CompositeDisposableHandler()

    /**
     * Assigned in onCreate through ViewModelProvider, so its state, including envelopeRecipients,
     * is tied to this activity's ViewModelStore rather than to one view instance.
     */
    lateinit var viewModel: UseEnvelopeActivityViewModel

    /**
     * Nullable and fetched once in onCreate from DSMDomain; on load errors it is notified through
     * a safe call, so a missing listener is skipped.
     */
    var offlineUseTemplateListener: DSOfflineUseTemplateListener? = null

    var offlineUseTemplateWithPhotoListener: DSOfflineUseTemplateWithPhotoListener? = null

    var onlineUseTemplateListener: DSOnlineUseTemplateListener? = null

    /**
     * Read here only by telemetry, where null becomes an empty string.
     */
    var templateId: String? = null

    var envelopeId: String? = null

    lateinit var progressBar: ProgressBar

    lateinit var messageEditText: EditText

    lateinit var subjectEditText: EditText

    /**
     * Hidden together with both edit texts when several recipients carry their own email settings.
     */
    private lateinit var messageTextView: TextView

    private lateinit var recipientRecyclerView: RecyclerView

    /**
     * Built over viewModel.envelopeRecipients; its clickEvent stream feeds the recipient details
     * dialog.
     */
    private lateinit var envelopeRecipientListAdapter: EnvelopeRecipientListAdapter

    /**
     * Its enabled state and label are recomputed by setActionButtonState after each load or edit.
     */
    private lateinit var sendButton: Button
    // </editor-fold>

    // <editor-fold desc="Activity Lifecycle Methods">
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must run before setContentView, and setContentView must run before any
        // findViewById below.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ds_use_envelope_activity)

        viewModel = ViewModelProvider(this, ViewModelFactory())
            .get(UseEnvelopeActivityViewModel::class.java)

        // initialize listeners from DSMDomain.
        offlineUseTemplateListener = DSMDomain.getInstance().getOfflineUseTemplateListener()
        offlineUseTemplateWithPhotoListener = DSMDomain.getInstance().getOfflineUseTemplateWithPhotoListener()
        onlineUseTemplateListener = DSMDomain.getInstance().getOnlineUseTemplateListener()

        // add toolbar support
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Installs the toolbar as the support action bar, which onCreateOptionsMenu later
        // configures through supportActionBar.
        setSupportActionBar(toolbar)

        // find toolbar views
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = resources.getString(R.string.ds_use_template)
        val logoImageView = findViewById<ImageView>(R.id.toolbar_logo)
        val subTitle = findViewById<TextView>(R.id.toolbar_sub_title)

        // apply branding
        BrandingUtils.applyCustomAppearance(
            DSMCore.getInstance().appearance,
            window,
            toolbar,
            logoImageView,
            title,
            subTitle
        )

        // initialize instance variables
        recipientRecyclerView = findViewById(R.id.ds_use_envelope_recipients_recycler_view)
        subjectEditText = findViewById(R.id.ds_use_envelope_subject_edit_text)
        messageEditText = findViewById(R.id.ds_use_envelope_message_edit_text)
        messageTextView = findViewById(R.id.ds_use_envelope_message_text_view)
        progressBar = findViewById(R.id.ds_use_envelope_progress_bar)

        sendButton = findViewById(R.id.bottom_toolbar_action)
        val actionContainer = findViewById<ViewGroup>(R.id.bottom_toolbar_action_container)
        BrandingUtils.applyToolBarButtonStyle(
            DSMCore.getInstance().appearance,
            sendButton,
            actionContainer
        )

        // Must come after viewModel is assigned, because the adapter is given the view model's
        // recipient list.
        envelopeRecipientListAdapter = EnvelopeRecipientListAdapter(viewModel.envelopeRecipients)
        recipientRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recipientRecyclerView.adapter = envelopeRecipientListAdapter

        // Must follow the adapter's creation, since the subscription reads the adapter's
        // clickEvent.
        addRecipientClickObserver()

        sendButton.setOnClickListener {
            // Passes the current label, so onSendButtonClick receives whichever text
            // setActionButtonState last chose.
            onSendButtonClick(sendButton.text.toString())
        }

        // Sets the initial enabled state and label before any envelope data arrives.
        setActionButtonState()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // disable logo
        supportActionBar?.setDisplayUseLogoEnabled(false)
        // Hides the logo and home icon but shows the up arrow instead.
        supportActionBar?.setDisplayShowHomeEnabled(false)

        // enable back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back always ends the screen with RESULT_CANCELED and does not call super.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Disposes the click subscription before teardown, so clicks no longer reach this activity
        // once it is destroyed.
        clearAllDisposables()
        super.onDestroy()
    }

    // </editor-fold>

    // <editor-fold desc="Abstract Methods">
    abstract fun setEnvelope()

    /**
     * Subclass validation; setActionButtonState uses its result to enable or disable the send
     * button.
     */
    abstract fun verifyRecipients(): Boolean

    abstract fun onSendButtonClick(buttonText: String)
    // </editor-fold>

    // <editor-fold desc="Send Button Methods">
    private fun getActionButtonText(): String {
        // Groups the recipients into RecipientSection buckets relative to the signed-in user; only
        // the CURRENT bucket decides the label.
        val recipientMap = RecipientUtils.getSortedRecipientsForUser(
            AuthUtils.getAuthUser().user,
            viewModel.envelopeRecipients,
            null,
            true
        )
        val currentRecipients = recipientMap[RecipientSection.CURRENT] ?: arrayListOf()

        // With no CURRENT recipients the label is plain "send".
        if (currentRecipients.isEmpty()) {
            return getString(R.string.ds_use_template_send)
        }

        // Any in-person signer wins. For example, CURRENT = [SIGNER, IN_PERSON_SIGNER] gives the
        // host-signing label, while [SIGNER] alone falls through to "sign".
        for (recipient in currentRecipients) {
            if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                return getString(R.string.ds_use_template_host_signing)
            }
        }

        return getString(R.string.ds_use_template_sign)
    }

    /**
     * Overload that checks viewModel.envelope's recipients and returns true when the envelope or
     * its list is null. It stops at the first failing recipient. Blank values count as empty.
     */
    fun verifyRecipients(checkDuplicates: Boolean, showErrors: Boolean = true): Boolean {
        val envelope = viewModel.envelope
        if (envelope != null && envelope.recipients != null) {
            val uniqueRecipients = mutableSetOf<String>()
            for (recipient in envelope.recipients!!) {
                val type = recipient.type
                val name = recipient.signerName
                var identifier = recipient.email

                // In-person signers need a signer name, a host name and a host email. Every other
                // type needs a signer name and an email.
                if (type == DSRecipientType.IN_PERSON_SIGNER) {
                    val hostName = recipient.hostName
                    val hostEmail = recipient.hostEmail

                    if (name.isNullOrBlank() || hostName.isNullOrBlank() || hostEmail.isNullOrBlank()) {
                        if (showErrors) {
                            Toast.makeText(this, "Cannot leave empty name - IPS", Toast.LENGTH_SHORT).show()
                        }
                        return false
                    }
                } else {
                    if (name.isNullOrBlank() || identifier.isNullOrBlank()) {
                        if (showErrors) {
                            Toast.makeText(this, "Cannot leave empty name", Toast.LENGTH_SHORT).show()
                        }
                        return false
                    }
                }

                if (checkDuplicates) {
                    identifier = "${(identifier ?: "").lowercase(Locale.ENGLISH)}  ${name?.lowercase(Locale.ENGLISH)} ${recipient.routingOrder}"
                    if (uniqueRecipients.contains(identifier)) {
                        Toast.makeText(this, R.string.ds_offline_different_routing_order_same_recipient_error, Toast.LENGTH_SHORT).show()
                        return false
                    } else {
                        uniqueRecipients.add(identifier)
                    }
                }
            }
        }
        return true
    }

    /**
     * Called from onCreate, after each envelope load and after each recipient edit.
     */
    private fun setActionButtonState() {
        // Calls the abstract, no-argument verifyRecipients implemented by the subclass.
        sendButton.isEnabled = verifyRecipients()
        val actionText = getActionButtonText()
        sendButton.text = actionText
        // Re-applies the branded style after the enabled state and text have changed.
        val buttonContainer = findViewById<ViewGroup>(R.id.bottom_toolbar_action_container)
        BrandingUtils.applyToolBarButtonStyle(
            DSMCore.getInstance().appearance,
            sendButton,
            buttonContainer
        )
    }
    // </editor-fold>

    // <editor-fold desc="Utility Methods">
    fun addLiveDataObserver(): Unit =
        viewModel.getEnvelopeLiveDataWrapper().observe(this, Observer { liveDataWrapper: DSMLiveDataWrapper<DSEnvelope, DSEnvelopeException> ->
            when (liveDataWrapper.status) {
                // Shows the progress bar while the envelope loads.
                ResourceStatus.LOADING -> {
                    toggleBusy(true)
                }

                // Hides the progress bar. A non-null exception is logged and rewrapped as
                // DSTemplateException for both offline listeners; a null exception only hides the
                // progress bar.
                ResourceStatus.ERROR -> {
                    toggleBusy(false)
                    val e = liveDataWrapper.exception as DSEnvelopeException?
                    if (e != null) {
                        DSMLog.e(TAG, e)
                        offlineUseTemplateListener?.onError(DSTemplateException(e.message))
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(e.message))
                    }
                }

                ResourceStatus.SUCCESS -> {
                    // hide progress bar
                    toggleBusy(false)

                    // A success without data is reported to the offline listeners as a fetch error
                    // instead of being displayed.
                    if (liveDataWrapper.data != null) {
                        displayEnvelopeData(liveDataWrapper.data as DSEnvelope)
                    } else {
                        offlineUseTemplateListener?.onError(DSTemplateException("Error fetching the template"))
                        offlineUseTemplateWithPhotoListener?.onError(DSTemplateException("Error fetching the template"))
                    }
                }
            }
        })

    fun displayEnvelopeData(envelope: DSEnvelope) {
        // Subject and message are overwritten only when the envelope supplies them, so otherwise
        // the current text stays.
        envelope.emailSubject?.let {
            subjectEditText.setText(it)
        }

        envelope.emailBlurb?.let {
            messageEditText.setText(it)
        }

        envelope.recipients?.let {
            // clear all recipients from the cache
            viewModel.envelopeRecipients.clear()

            val authUser = AuthUtils.getAuthUser()
            val authUserInfo = authUser.user

            for (envelopeRecipient in envelope.recipients!!) {
                // A recipient with its own email subject, body or language changes the shared
                // fields. With more than one recipient those fields are hidden; with exactly one,
                // its values replace the envelope-level subject and message.
                if (envelopeRecipient.emailBody != null || envelopeRecipient.emailSubject != null ||
                    envelopeRecipient.emailSupportedLanguage != null
                ) {
                    if (envelope.recipients?.size!! > 1) {
                        subjectEditText.visibility = View.GONE
                        messageEditText.visibility = View.GONE
                        messageTextView.visibility = View.GONE
                    } else {
                        subjectEditText.setText(envelopeRecipient.emailSubject)
                        messageEditText.setText(envelopeRecipient.emailBody)
                    }
                }

                // Role names are lowercased before lookup, so "Sender" or "@ME" match
                // MAGIC_SENDER_ROLE_NAMES. Such recipients are filled in with the signed-in user's
                // details, but only where the fields are empty.
                if (!envelopeRecipient.roleName.isNullOrBlank() && MAGIC_SENDER_ROLE_NAMES
                    .contains(envelopeRecipient.roleName!!.lowercase(Locale.ENGLISH))
                ) {
                    // For an in-person signer the user becomes the host, so hostEmail and hostName
                    // are filled instead of email and signerName.
                    if (envelopeRecipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                        if (envelopeRecipient.hostEmail.isNullOrEmpty()) {
                            envelopeRecipient.hostEmail = authUserInfo.email
                        }

                        if (envelopeRecipient.hostName.isNullOrEmpty()) {
                            envelopeRecipient.hostName = authUserInfo.name
                        }
                    } else {
                        if (envelopeRecipient.email.isNullOrEmpty()) {
                            envelopeRecipient.email = authUserInfo.email
                        }

                        if (envelopeRecipient.signerName.isNullOrEmpty()) {
                            envelopeRecipient.signerName = authUserInfo.name
                        }
                    }
                }

                viewModel.envelopeRecipients.add(envelopeRecipient)
            }
            // Kotlin's sortBy is stable, so recipients sharing a routing order keep their envelope
            // order.
            if (viewModel.envelopeRecipients.size > 1) {
                viewModel.envelopeRecipients.sortBy { rec -> rec.routingOrder }
            }
            // The adapter is refreshed after the in-place changes to the shared list.
            envelopeRecipientListAdapter.notifyDataSetChanged()
        }
        // Runs even when the envelope has no recipient list, so the button still reflects the
        // current state.
        setActionButtonState()
    }

    fun toggleBusy(busy: Boolean) {
        progressBar.visibility = if (busy) View.VISIBLE else View.GONE
    }

    /**
     * Builds a string-only property map and hands it to the telemetry delegate's cache. The
     * isOffline flag picks the event category.
     */
    fun cacheTemplateScreenTelemetry(isOffline: Boolean) {
        val telemetryProperties = HashMap<String, String>()
        telemetryProperties["success"] = Status.YES.state
        telemetryProperties["templateID"] = templateId ?: ""
        telemetryProperties["created_from_template"] = Status.YES.state

        // Each recipient is reduced to its id, type, routing order and role name, then serialized
        // to JSON with the shared Gson instance.
        val recipients: MutableList<TelemetryRecipient> = ArrayList()
        for (recipient in viewModel.envelopeRecipients) {
            recipients.add(
                TelemetryRecipient(
                    recipient.recipientId.toString(),
                    recipient.type,
                    recipient.routingOrder,
                    recipient.roleName
                )
            )
        }

        telemetryProperties["recipients_routing_order"] = DSMUtils.getGson().toJson(recipients)
        // Records the stored display-recipients-screen preference as "Yes" or "No".
        telemetryProperties["display_template_recip_screen_setting"] =
            if (DSISharedPreferences(this).getDisplayTemplateRecipientsScreen()) "Yes" else "No"
        if (isOffline) {
            DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.TEMPLATE_RECIPIENT_SCREEN.event,
                telemetryProperties
            )
        } else {
            DSMCore.getInstance().telemetryDelegate.cacheTelemetryEvent(
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.category,
                TelemetryEventCategory.ONLINE_SIGNING_TEMPLATE_RECIPIENT_SCREEN.event,
                telemetryProperties
            )
        }
    }
    // </editor-fold>

    // <editor-fold desc="RxJava Methods">
    private fun addRecipientClickObserver() {
        // Handles adapter clicks. Only DSEnvelopeRecipient items open the details dialog.
        class RecipientClickObserver : DisposableObserver<Any>() {
            override fun onNext(recipient: Any) {
                if (recipient is DSEnvelopeRecipient) {
                    val existingFragment =
                        supportFragmentManager.findFragmentByTag(RECIPIENT_DETAILS_DIALOG)
                    // Skips opening a second dialog while one with the same tag is already added,
                    // for example after two quick taps.
                    if (existingFragment == null || !existingFragment.isAdded) {
                        val fragment =
                            EnvelopeRecipientDetailsDialogFragment.newInstance(recipient)
                        fragment.show(
                            supportFragmentManager.beginTransaction(),
                            RECIPIENT_DETAILS_DIALOG
                        )
                    }
                }
            }

            override fun onError(exception: Throwable) {}
            override fun onComplete() {}
        }

        // Subscribes on the IO scheduler and delivers on the main thread, where fragment
        // transactions must run. The disposable is kept for clearAllDisposables in onDestroy.
        addDisposableToCompositeDisposable(
            envelopeRecipientListAdapter.clickEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RecipientClickObserver())
        )
    }
    // </editor-fold>

    // <editor-fold desc="IEnvelopeRecipientCallback Methods">
    override fun recipientEdited(recipientId: String, signerName: String, hostName: String?, email: String) {
        // Updates only the first recipient whose recipientId matches. hostName is set for every
        // type, while the email goes to hostEmail for in-person signers and to email otherwise.
        for (recipient in viewModel.envelopeRecipients) {
            if (recipient.recipientId == recipientId) {
                recipient.signerName = signerName
                recipient.hostName = hostName
                if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                    recipient.hostEmail = email
                } else {
                    recipient.email = email
                }
                break
            }
        }

        // Refreshes the list, then recomputes the button's validity and label for the edited data.
        envelopeRecipientListAdapter.notifyDataSetChanged()
        setActionButtonState()
    }

    /**
     * Gives the dialog callback the view model's current recipient list.
     */
    override val recipients: List<DSEnvelopeRecipient> get() = viewModel.envelopeRecipients
    // </editor-fold>

    // <editor-fold desc="IDisposableHandler Methods">
    override fun addDisposableToCompositeDisposable(disposable: io.reactivex.disposables.Disposable) {
        // All three disposable methods delegate to the single compositeDisposable owned by this
        // activity.
        compositeDisposable.addDisposableToCompositeDisposable(disposable)
    }

    override fun removeDisposableFromCompositeDisposable(disposable: io.reactivex.disposables.Disposable): Boolean {
        return compositeDisposable.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun clearAllDisposables() {
        compositeDisposable.clearAllDisposables()
    }
    // </editor-fold>

    companion object {
        private val TAG: String = UseEnvelopeActivity::class.java.simpleName

        private val RECIPIENT_DETAILS_DIALOG = "UseEnvelopeActivity.recipient_details_dialog"

        val PARAM_ENVELOPE_ID = "UseEnvelopeActivity.paramEnvelopeID"

        val PARAM_TEMPLATE_ID = "UseEnvelopeActivity.paramTemplateID"

        val PARAM_INSERTED_PDF = "UseEnvelopeActivity.paramInsertedPDF"

        val PARAM_INSERTED_PDF_LOCATION = "UseEnvelopeActivity.paramInsertedPDFLocation"

        /**
         * Entries are lowercase because displayEnvelopeData lowercases role names before checking
         * them.
         */
        val MAGIC_SENDER_ROLE_NAMES: HashSet<String> = hashSetOf("sender", "me", "self", "@sender", "@me", "@self")
    }
}
