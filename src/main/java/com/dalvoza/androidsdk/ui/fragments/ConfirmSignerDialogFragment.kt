/*
 * Shows a dialog that confirms the signer before signing starts. newInstance packs the envelope,
 * recipient and disclosure values into arguments. onCreateView reads them back and asks the view
 * model for the recipient, and the observer registered in onCreate fills in the views when the
 * recipient arrives. Tapping begin signing checks the email for online in-person signers, then
 * dismisses the dialog and emits the recipient on beginSigningClickObservable, while a read-more
 * link on a cut-off private message emits on privateMessageReadMoreClickObservable.
 * setEnvelopeName and setPrivateMessage only take effect if called before the title is set and
 * before the recipient loads.
 */
package com.dalvoza.androidsdk.ui.fragments

import androidx.lifecycle.ViewModelProvider
import io.reactivex.Observable
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.text.Layout
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.models.PrivateMessage
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.activities.ConsumerDisclosureActivity
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.util.UIUtils
import com.dalvoza.androidsdk.ui.viewmodels.ConfirmSignerViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.res.ResourcesCompat
import io.reactivex.subjects.PublishSubject

/**
 * Dialog that confirms the signer before signing starts: it loads the recipient, shows consent and
 * disclosure text, and emits the recipient when begin signing is tapped with a recipient loaded.
 */
class ConfirmSignerDialogFragment : DSMIDialogFragment(), IDisposableHandler by CompositeDisposableHandler() {
    /**
     * Activities that implement this get setTitle calls from onCreateView and onResume; it adds no
     * members of its own to the base interface.
     */
    interface IConfirmSignerFragment : DSMIDialogFragment.IDSMIDialogFragment

    private lateinit var viewmodel: ConfirmSignerViewModel

    private lateinit var recipientNameTextView: TextView
    private lateinit var recipientIntroTextView: TextView
    private lateinit var recipientEmailTextInputLayout: TextInputLayout
    private lateinit var recipientEmailEditText: TextInputEditText
    private lateinit var consentAgreeTextView: TextView
    private lateinit var consumerDisclosureTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var privateMessageLayout: ViewGroup
    private lateinit var privateMessageTextView: TextView
    private lateinit var privateMessageReadMoreTextView: TextView
    private lateinit var beginSigningButton: Button

    /**
     * Set only when a SUCCESS result carries data. It stays null while loading, on error, or when
     * the required arguments were missing.
     */
    private var recipient: DSEnvelopeRecipient? = null
    private var envelopeId: String? = null
    private var recipientId: String? = null
    private var companyName: String? = null
    private var disclosureAgreement: String? = null
    private var canDecline: Boolean = false
    /**
     * Both default to true until onCreateView reads the arguments. There, a missing
     * IsOfflineSigning key reads as false, while the signer-also-sender key falls back to true.
     */
    private var isOfflineSigning = true
    private var isSignerAlsoSender = true
    private var senderName: String? = null
    private var envelopeName: String? = null
    private var privateMessage: String? = null
    var title: String? = null
    var subTitle: String? = null

    /**
     * A PublishSubject replays nothing, so a subscriber attached after the tap misses it. Exposing
     * it as an Observable keeps onNext out of callers' reach.
     */
    private val beginSigningClickSubject = PublishSubject.create<DSEnvelopeRecipient>()
    val beginSigningClickObservable: Observable<DSEnvelopeRecipient>
        get() = beginSigningClickSubject

    /**
     * Emits once per read-more tap, with the same no-replay behaviour as the begin-signing
     * subject.
     */
    private val privateMessageReadMoreClickSubject = PublishSubject.create<PrivateMessage>()
    val privateMessageReadMoreClickObservable: Observable<PrivateMessage>
        get() = privateMessageReadMoreClickSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment's own store, so it is not shared with the host
        // activity.
        viewmodel = ViewModelProvider(viewModelStore, ViewModelFactory()).get(ConfirmSignerViewModel::class.java)
        // setStyle has to run here, before the dialog is created, for the chosen theme to apply.
        if (resources.getBoolean(R.bool.confirm_signer_draw_fullscreen)) {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_NoActionBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_Dialog_Large_ActionBar)
        }

        // Registered after viewmodel is assigned, because the observer reads it. It is bound to
        // the fragment's lifecycle rather than the view's, so results are delivered only while the
        // fragment is at least started.
        initLiveDataObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ds_confirm_signer_fragment, container, false)

        recipientNameTextView = view.findViewById(R.id.ds_confirm_signer_recipient_name_text_view)
        recipientIntroTextView = view.findViewById(R.id.ds_confirm_signer_recipient_intro_text_view)

        recipientEmailTextInputLayout = view.findViewById(R.id.ds_confirm_signer_email_text_input_layout)
        recipientEmailEditText = view.findViewById(R.id.ds_confirm_signer_email_edit_text)

        consentAgreeTextView = view.findViewById(R.id.ds_confirm_signer_agree_statement_text_view)
        consumerDisclosureTextView = view.findViewById(R.id.confirm_signer_consumer_disclosure_text_view)
        progressBar = view.findViewById(R.id.ds_confirm_signer_progress_bar)
        privateMessageLayout = view.findViewById(R.id.ds_consumer_disclosure_private_message_layout)
        privateMessageTextView = view.findViewById(R.id.ds_consumer_disclosure_private_message_text_view)
        privateMessageReadMoreTextView = view.findViewById(R.id.ds_consumer_disclosure_private_message_read_more_text_view)
        beginSigningButton = view.findViewById(R.id.ds_confirm_signer_begin_signing_button)

        // Each value is read back under the same key newInstance wrote it with. The offline flag
        // uses a literal key in both places, so the two literals must stay in step.
        if (arguments != null) {
            envelopeId = arguments!!.getString(EXTRA_ENVELOPE_ID)
            recipientId = arguments!!.getString(EXTRA_RECIPIENT_ID)
            companyName = arguments!!.getString(EXTRA_COMPANY_NAME)
            disclosureAgreement = arguments!!.getString(EXTRA_CONSUMER_DISCLOSURE_TEXT)
            isOfflineSigning = arguments!!.getBoolean("IsOfflineSigning")
            isSignerAlsoSender = arguments!!.getBoolean(EXTRA_SIGNER_ALSO_SENDER, true)
            senderName = arguments!!.getString(EXTRA_SENDER_NAME)
            canDecline = arguments!!.getBoolean(EXTRA_CAN_DECLINE)
        }

        // envelopeName is only set through setEnvelopeName, so the generic begin-signing title is
        // used unless that was called before this point.
        if (activity is IConfirmSignerFragment) {
            (activity as IConfirmSignerFragment).setTitle(
                envelopeName
                    ?: getString(R.string.ds_confirm_signer_begin_signing)
            )
        }

        // envelopeId, companyName and disclosureAgreement must be non-null and non-empty, while
        // recipientId only needs to be non-null. On failure the fragment pops the back stack and
        // returns the view without requesting the recipient, so recipient stays null.
        if (envelopeId == null || envelopeId!!.isEmpty() || recipientId == null ||
            companyName == null || companyName!!.isEmpty() || disclosureAgreement == null || disclosureAgreement!!.isEmpty()
        ) {
            DSMLog.e(TAG, "Required intent arguments missing, closing confirm signer")
            if (activity != null) {
                activity!!.supportFragmentManager.popBackStack()
            }

            return view
        }

        // Starts the load whose LOADING, SUCCESS and ERROR states reach the observer from
        // initLiveDataObservers. The third argument is true for online signing.
        viewmodel.getRecipient(envelopeId!!, recipientId!!, !isOfflineSigning)

        recipientEmailTextInputLayout.defaultHintTextColor = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.ds_more_darker_grey, null))

        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        // The keyboard is hidden against whichever view holds focus, before disposables are
        // cleared and the base teardown runs.
        val activity = activity
        activity?.let {
            val view = it.currentFocus
            view?.let { fullView ->
                DSMUtils.hideKeyboard(requireContext(), fullView)
            }
        }

        // Clears what the delegated CompositeDisposableHandler holds for this fragment.
        clearAllDisposables()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        if (activity is IConfirmSignerFragment) {
            (activity as IConfirmSignerFragment).setTitle(
                envelopeName
                    ?: getString(R.string.ds_confirm_signer_begin_signing)
            )
        }

        // The subtitle is pushed only when the host is an OnlineSigningActivity; with any other
        // host the safe cast yields null and nothing happens.
        if (subTitle != null) {
            val onlineSigningActivity = this.activity as? OnlineSigningActivity
            onlineSigningActivity?.setSubTitle(subTitle!!)
        }

        val activity = activity
        val dialog = dialog

        // Everything below needs both the host and the dialog, so the toolbar, branding and key
        // handling are skipped when either is missing.
        if (activity == null || dialog == null) return

        // This toolbar title is always the begin-signing string, independent of the envelopeName
        // used for the host title above.
        val toolbar: Toolbar = dialog.findViewById(R.id.ds_dialog_toolbar)
        val titleTextView = toolbar.findViewById<TextView>(R.id.ds_toolbar_title)
        titleTextView.text = getString(R.string.ds_confirm_signer_begin_signing)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            activity.onBackPressed()
        }
        // The decline menu is inflated only for an OnlineSigningActivity host with canDecline
        // true, so both visibility lines set true here. The menu is cleared first so that repeated
        // onResume calls don't add the items again.
        if (canDecline && activity is OnlineSigningActivity) {
            toolbar.menu?.clear()
            toolbar.inflateMenu(R.menu.onlinesigning)
            toolbar.menu?.findItem(R.id.empty)?.isVisible = canDecline
            toolbar.menu?.findItem(R.id.signing_decline)?.isVisible = canDecline
            // Returning true marks the decline item as handled; any other item returns false.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.signing_decline) {
                    (activity as? OnlineSigningActivity)?.handleDecline()
                    true
                } else {
                    false
                }
            }
        }
        // Branding is applied on each resume to the window, toolbar, logo, title and begin-signing
        // button.
        val appearance = DSMCore.getInstance().appearance
        BrandingUtils.applyDialogCustomAppearance(appearance, dialog.window, toolbar, dialog.findViewById(R.id.ds_toolbar_logo), titleTextView, beginSigningButton)
        // Only the ACTION_DOWN of the back key is forwarded and consumed, so one press calls
        // onBackPressed once; the matching ACTION_UP returns false.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
                    // Forward the back press to the activity.
                    activity.onBackPressed()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Sizing is reapplied on each configuration change with the same two dimension values that
     * onStart passes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (activity != null && dialog != null) {
            UIUtils.setDialogDimensions(
                requireActivity(), dialog!!, resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_width),
                resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_height)
            )
        }
    }

    /**
     * The dialog exists by onStart, so its dimensions are set here rather than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        if (activity != null && dialog != null) {
            UIUtils.setDialogDimensions(
                requireActivity(), dialog!!, resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_width),
                resources.getDimensionPixelSize(R.dimen.confirm_signer_draw_dialog_max_height)
            )
        }
    }

    /**
     * Read in onCreateView and onResume when the host title is set, so it must be called before
     * the fragment is shown for it to appear there.
     */
    fun setEnvelopeName(envelopeName: String) {
        this.envelopeName = envelopeName
    }

    /**
     * Read only when the recipient load succeeds, so it must be set before that result arrives. If
     * it is null, the private-message layout is left as laid out.
     */
    fun setPrivateMessage(privateMessage: String) {
        this.privateMessage = privateMessage
    }

    private fun initLiveDataObservers() {
        viewmodel.getRecipientLiveDataWrapper().observe(
            this,
            { liveDataResource ->
                when (liveDataResource.status) {
                    ResourceStatus.LOADING -> toggleProgressBar(true)
                    ResourceStatus.SUCCESS -> {
                        toggleProgressBar(false)
                        // A SUCCESS with null data only logs. The views keep their laid-out text,
                        // and no click listener is set on begin signing.
                        if (liveDataResource.data != null) {
                            recipient = liveDataResource.data

                            displayRecipientInformation(recipient!!)
                            if (privateMessage != null) {
                                displayPrivateMessage(privateMessage!!)
                            }
                        } else {
                            DSMLog.e(
                                TAG,
                                "Null recipient, cannot display recipient information"
                            )
                        }
                    }
                    // An error shows a short toast from the core context and leaves the recipient
                    // field unchanged.
                    ResourceStatus.ERROR -> {
                        toggleProgressBar(false)
                        Toast.makeText(
                            DSMCore.getInstance().context,
                            "Error retrieving recipient information",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        )
    }

    private fun displayRecipientInformation(recipient: DSEnvelopeRecipient) {
        recipientNameTextView.text = getString(R.string.ds_confirm_signer_recipient_name, recipient.signerName)

        // A SIGNER gets the plain intro only when they are also the sender and signing offline.
        // Any other SIGNER case, and every IN_PERSON_SIGNER, gets the sender-requested text with
        // senderName, and other types keep the laid-out text.
        if (recipient.type == DSRecipientType.SIGNER) {
            if (isSignerAlsoSender && isOfflineSigning) {
                recipientIntroTextView.text = getString(R.string.ds_confirm_signer_intro_text)
            } else {
                recipientIntroTextView.text = getString(R.string.ds_template_requested_your_signature, senderName)
            }
        } else if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
            recipientIntroTextView.text = getString(R.string.ds_template_requested_your_signature, senderName)
        }

        // The email field is only shown for online in-person signing
        if (recipient.type == DSRecipientType.IN_PERSON_SIGNER && !isOfflineSigning) {
            // Prefilled with the recipient's email so that onBeginSigningClicked can read back an
            // edited value.
            recipientEmailTextInputLayout.visibility = View.VISIBLE
            recipientEmailEditText.setText(recipient.email)
        } else {
            recipientEmailTextInputLayout.visibility = View.GONE
        }

        consentAgreeTextView.text = getString(R.string.ds_confirm_signer_agree_statement_consent, companyName)
        // Opens the disclosure activity with the agreement text from the arguments, which
        // onCreateView has already required to be non-empty.
        consumerDisclosureTextView.setOnClickListener {
            val intent = Intent(activity, ConsumerDisclosureActivity::class.java)
            intent.putExtra(ConsumerDisclosureActivity.EXTRA_AGREEMENT_TEXT, disclosureAgreement)
            startActivity(intent)
        }

        // The click captures the recipient passed in, which is the same object stored in the
        // recipient field.
        beginSigningButton.setOnClickListener { onBeginSigningClicked(recipient) }
    }

    /** The begin-signing click (also run by DispatchClickListener mode 7). */
    fun onBeginSigningClicked(recipient: DSEnvelopeRecipient) {
        // Because run is inline, the return below leaves onBeginSigningClicked itself, not just
        // the block.
        run {
            val telemetryDelegate = DSMCore.getInstance().telemetryDelegate
            // The tap is cached for telemetry before validation, so a tap rejected for an invalid
            // email is still recorded.
            telemetryDelegate.cacheButtonTapEvent(envelopeId, recipientId, TAG, beginSigningButton.text.toString())

            if (recipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                if (!isOfflineSigning) {
                    // Surrounding spaces are trimmed first. A non-empty invalid value shows the
                    // error and stops without dismissing or emitting, while an empty field skips
                    // the check and is still assigned.
                    val email = recipientEmailEditText.text.toString().trim()
                    if (email.isNotEmpty() && !DSMUtils.isEmailValid(email)) {
                        recipientEmailEditText.error = getString(R.string.ds_confirm_signer_invalid_email)
                        return
                    }
                    // The recipient object is changed in place, so both the emitted value and the
                    // recipient field carry the edited email.
                    recipient.email = email
                }
            }

            // The dialog is dismissed and the recipient is emitted, including any email set above.
            dialog?.dismiss()
            beginSigningClickSubject.onNext(recipient)
        }
    }

    private fun displayPrivateMessage(privateMessage: String) {
        privateMessageLayout.visibility = View.VISIBLE
        privateMessageTextView.text = privateMessage

        // Posting waits until the text view has been laid out, because its layout is null before
        // then and the ellipsis check needs it.
        privateMessageTextView.post { showReadMoreIfEllipsized(privateMessage) }
    }

    /** The check posted by displayPrivateMessage (also run by SwitchingRunnable kind 24). */
    internal fun showReadMoreIfEllipsized(privateMessage: String?) {
        run {
            // With a null layout the check is skipped, and read-more keeps whatever visibility the
            // layout gives it.
            val layout = privateMessageTextView.layout

            layout?.let {
                if (isTextViewEllipsized(it, privateMessageTextView.maxLines)) {
                    DSMLog.d(TAG, "Text is ellipsized")

                    privateMessageReadMoreTextView.visibility = View.VISIBLE
                    // Each tap emits the sender name, the company name and the message passed into
                    // this method.
                    privateMessageReadMoreTextView.setOnClickListener {
                        privateMessageReadMoreClickSubject.onNext(
                            PrivateMessage(
                                senderName,
                                companyName,
                                privateMessage
                            )
                        )
                    }
                }
            }
        }
    }

    private fun isTextViewEllipsized(layout: Layout, maxLines: Int): Boolean {
        // Ellipsis is looked for first on the last laid-out line. If there is none and the layout
        // has more lines than maxLines, the last visible line, index maxLines - 1, is checked
        // instead. For example, with 5 lines and maxLines 3, a last line without ellipsis leads to
        // checking line index 2. With zero lines the result is false.
        val lineCount = layout.lineCount

        if (lineCount > 0) {
            val ellipsisCount = layout.getEllipsisCount(lineCount - 1)
            if (ellipsisCount > 0) {
                return true
            }
            // More lines than allowed: check the last visible line
            if (lineCount > maxLines) {
                return (layout.getEllipsisCount(maxLines - 1) > 0)
            }
        }

        return false
    }

    private fun toggleProgressBar(show: Boolean) {
        // GONE also removes the bar's space from the layout, unlike INVISIBLE.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Argument keys are prefixed with TAG, as in ConfirmSignerDialogFragment.envelopeId. The
     * offline flag is the one exception and uses a literal key instead.
     */
    companion object {
        const val TAG = "ConfirmSignerDialogFragment"
        private const val EXTRA_ENVELOPE_ID = "$TAG.envelopeId"
        private const val EXTRA_RECIPIENT_ID = "$TAG.recipientId"
        private const val EXTRA_COMPANY_NAME = "$TAG.companyName"
        private const val EXTRA_CONSUMER_DISCLOSURE_TEXT = "$TAG.consumerDisclosureText"
        private const val EXTRA_SIGNER_ALSO_SENDER = "$TAG.isSignerAlsoSender"
        private const val EXTRA_SENDER_NAME = "$TAG.senderName"
        private const val EXTRA_CAN_DECLINE = "$TAG.canDecline"

        /**
         * companyName and consumerDisclosureText accept null here, but onCreateView closes the
         * fragment unless both are non-empty. isOfflineSigning has no default and is always
         * written.
         */
        fun newInstance(
            envelopeId: String,
            recipientId: String,
            companyName: String?,
            consumerDisclosureText: String?,
            isOfflineSigning: Boolean,
            isSignerAlsoSender: Boolean = true,
            senderName: String? = null,
            canDecline: Boolean = false
        ): ConfirmSignerDialogFragment {
            val args = Bundle()
            args.putString(EXTRA_ENVELOPE_ID, envelopeId)
            args.putString(EXTRA_RECIPIENT_ID, recipientId)
            args.putString(EXTRA_COMPANY_NAME, companyName)
            args.putString(EXTRA_CONSUMER_DISCLOSURE_TEXT, consumerDisclosureText)
            args.putBoolean("IsOfflineSigning", isOfflineSigning)
            args.putBoolean(EXTRA_SIGNER_ALSO_SENDER, isSignerAlsoSender)
            args.putString(EXTRA_SENDER_NAME, senderName)
            args.putBoolean(EXTRA_CAN_DECLINE, canDecline)

            val fragment = ConfirmSignerDialogFragment()
            // Values travel through arguments so the framework can restore them when it recreates
            // the fragment, which is why onCreateView reads them from there.
            fragment.arguments = args
            return fragment
        }
    }
}
