/*
 * Shows a full-screen dialog for editing one envelope recipient's name, host name and email,
 * pre-filled from values that newInstance packs into the fragment arguments. onCreateView binds
 * the views, applies branding, reads the arguments and closes the dialog if the recipient id or
 * type is missing. It then adapts the fields for in-person signers and wires the close, done and
 * "add me" buttons. On done, the fields are validated and checked for duplicates against the
 * hosting activity's recipient list. Results go back only through the activity, and only when it
 * implements IEnvelopeRecipientCallback.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toDrawable

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.util.AuthUtils
import com.dalvoza.androidsdk.domain.util.TemplateUtils
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal class EnvelopeRecipientDetailsDialogFragment : DSMIDialogFragment() {

    /**
     * The hosting activity implements this: recipients feeds the duplicate check, and
     * recipientEdited receives the trimmed, validated values.
     */
    interface IEnvelopeRecipientCallback {
        val recipients: List<DSEnvelopeRecipient>?

        fun recipientEdited(
            recipientId: String,
            name: String,
            hostName: String? = null,
            email: String
        )
    }

    companion object {
        private const val TAG = "EnvelopeRecipientDetailsDialogFragment"
        /**
         * Each key is prefixed with TAG so the dialog's entries stay distinct from other keys that
         * might share the arguments bundle.
         */
        private val PARAM_RECIPIENT_ID =
            TAG + "param_recipient_id"
        private val PARAM_SIGNER_NAME =
            TAG + "param_signer_name"
        private val PARAM_RECIPIENT_EMAIL =
            TAG + "param_recipient_email"
        private val PARAM_RECIPIENT_TYPE =
            TAG + "param_recipient_type"
        private val PARAM_HOST_NAME =
            TAG + "param_host_name"
        private val PARAM_HOST_EMAIL =
            TAG + "param_host_email"
        private val PARAM_RECIPIENT_ROUTING_ORDER =
            TAG + "param_recipient_routing_order"

        /**
         * The routing order is stored only when non-null; when it is absent, onCreateView's getInt
         * default of 1 takes over, as do the null defaults for the string fields.
         */
        fun newInstance(
            recipient: DSEnvelopeRecipient
        ): EnvelopeRecipientDetailsDialogFragment {

            val fragment = EnvelopeRecipientDetailsDialogFragment()
            val bundle = Bundle()
            bundle.putString(PARAM_RECIPIENT_ID, recipient.recipientId)
            bundle.putString(PARAM_SIGNER_NAME, recipient.signerName)
            bundle.putString(PARAM_RECIPIENT_EMAIL, recipient.email)
            bundle.putString(PARAM_HOST_NAME, recipient.hostName)
            bundle.putSerializable(PARAM_RECIPIENT_TYPE, recipient.type)
            bundle.putString(PARAM_HOST_EMAIL, recipient.hostEmail)
            recipient.routingOrder?.let {
                bundle.putInt(PARAM_RECIPIENT_ROUTING_ORDER, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var signerNameEditText: TextInputEditText
    private lateinit var hostNameEditText: TextInputEditText
    private lateinit var emailEditText: TextInputEditText
    private lateinit var hostNameTextLayout: TextInputLayout
    private lateinit var nameTextLayout: TextInputLayout
    private lateinit var emailTextLayout: TextInputLayout
    /**
     * Filled from the arguments in onCreateView and read later by the click listeners, so they
     * must be set before any button can fire.
     */
    private var recipientId: String? = null
    private var recipientType: DSRecipientType? = null
    private var signerName: String? = null
    private var email: String? = null
    private var hostEmail: String? = null
    private var hostName: String? = null
    private var routingOrder: Int? = null

    private lateinit var dialogCloseImageButton: ImageButton
    private lateinit var dialogDoneImageButton: ImageButton
    private lateinit var addMeButton: Button
    private lateinit var toolbarViewGroup: ViewGroup
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarLogo: ImageView

    /**
     * Sets the default toolbar color first, so a missing appearance or actionBarColor leaves the
     * resource color in place; each appearance property is applied only when it is non-null.
     */
    private fun applyBranding() {
        val appearance: DSAppearance? = DSMCore.instance.appearance

        with(toolbarViewGroup) {
            background = ResourcesCompat
                .getColor(resources, R.color.ds_toolbar_color, null)
                .toDrawable()
            appearance?.actionBarColor?.let {
                setBackgroundColor(it.color)
            }
        }

        // Runs after onCreateView has made the status bar transparent, so a branded status bar
        // color overrides that.
        appearance?.statusBarColor?.let { statusBarColor ->
            dialog?.window?.statusBarColor = statusBarColor.color
        }

        appearance?.actionBarLogo?.let {
            toolbarLogo.setImageDrawable(it)
            toolbarLogo.visibility = View.VISIBLE
        }

        appearance?.actionBarTitleTextColor?.let {
            toolbarTitle.setTextColor(it.color)
        }
    }

    private fun CharSequence?.isValidEmail() =
        !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dialog?.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        val rootView = inflater.inflate(
            R.layout.ds_template_recipient_details_dialog_fragment,
            container,
            false
        )

        dialogCloseImageButton =
            rootView.findViewById(R.id.ds_recipient_details_close_image_button)
        dialogDoneImageButton =
            rootView.findViewById(R.id.ds_recipient_details_done_image_button)
        signerNameEditText =
            rootView.findViewById(R.id.ds_recipient_details_signer_name_edit_text)
        hostNameEditText =
            rootView.findViewById(R.id.ds_recipient_details_host_name_edit_text)
        emailEditText =
            rootView.findViewById(R.id.ds_recipient_details_email_edit_text)
        addMeButton =
            rootView.findViewById(R.id.ds_recipient_details_add_me_button)
        hostNameTextLayout =
            rootView.findViewById(R.id.ds_recipient_details_host_name_text_layout)
        emailTextLayout =
            rootView.findViewById(R.id.ds_recipient_email_text_layout)
        nameTextLayout =
            rootView.findViewById(R.id.ds_recipient_name_text_layout)
        toolbarViewGroup = rootView.findViewById(R.id.toolbar)
        toolbarTitle = rootView.findViewById(R.id.ds_recipient_details_title)
        toolbarLogo = rootView.findViewById(R.id.ds_recipient_details_toolbar_logo)

        // When the window and decor view exist, LAYOUT_STABLE is ORed into the current flags,
        // keeping any flags already set.
        dialog?.window?.decorView?.systemUiVisibility = dialog?.window?.decorView?.systemUiVisibility?.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE) ?: View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        dialog?.window?.statusBarColor = Color.TRANSPARENT

        // Must come after the findViewById calls, because it writes to the toolbar views.
        applyBranding()
        val appearance = DSMCore.instance.appearance
        BrandingUtils.applyToolBarButtonStyle(appearance, addMeButton)

        val bundle = arguments
        // With no arguments, the inflated view is still returned, but no listeners are attached
        // before the dismiss takes effect.
        if (bundle == null) {
            DSMLog.e(TAG, "No bundle arguments, closing fragment")
            dismissAllowingStateLoss()
            return rootView
        } else {
            recipientId = arguments?.getString(PARAM_RECIPIENT_ID)
            // Reads back the DSRecipientType that newInstance stored with putSerializable.
            recipientType = arguments?.getSerializable(PARAM_RECIPIENT_TYPE) as DSRecipientType
            signerName = arguments?.getString(PARAM_SIGNER_NAME, null)
            email = arguments?.getString(PARAM_RECIPIENT_EMAIL, null)
            hostName = arguments?.getString(PARAM_HOST_NAME, null)
            hostEmail = arguments?.getString(PARAM_HOST_EMAIL, null)
            // A default of 1 matches the fallback used when building the duplicate-check
            // recipient.
            routingOrder = arguments?.getInt(PARAM_RECIPIENT_ROUTING_ORDER, 1)
        }

        if (recipientId == null || recipientType == null) {
            DSMLog.e(TAG, "No recipient id, closing fragment")
            dismissAllowingStateLoss()
            return rootView
        }

        // For in-person signers, the name field holds the signer's name and the email field holds
        // the host's email, with a separate visible host name field; for every other type, the
        // host name field is hidden.
        if (recipientType == DSRecipientType.IN_PERSON_SIGNER) {
            hostNameTextLayout.visibility = View.VISIBLE
            nameTextLayout.hint = getString(R.string.ds_template_recipient_signer_name)
            emailTextLayout.hint = getString(R.string.ds_template_recipient_host_email)
        } else {
            hostNameTextLayout.visibility = View.GONE
            nameTextLayout.hint = getString(R.string.ds_template_recipient_full_name)
            emailTextLayout.hint = getString(R.string.ds_template_recipient_email)
        }

        // The same darker grey is used for the hint color on all three input layouts.
        val color = ResourcesCompat.getColor(resources, R.color.ds_more_darker_grey, null)
        emailTextLayout.defaultHintTextColor = ColorStateList.valueOf(color)

        nameTextLayout.defaultHintTextColor = ColorStateList.valueOf(color)

        hostNameTextLayout.defaultHintTextColor = ColorStateList.valueOf(color)

        // Only non-empty values are pre-filled, so the layout's hint stays visible for missing
        // ones.
        if (signerName.isNullOrEmpty().not()) {
            signerNameEditText.setText(signerName)
        }

        if (hostName.isNullOrEmpty().not()) {
            hostNameEditText.setText(hostName)
        }

        if (email.isNullOrEmpty().not()) {
            emailEditText.setText(email)
        }

        // The host email is written to the same email field after the recipient email, so it wins
        // when both are present; this fits the in-person case, where that field is labelled host
        // email.
        if (hostEmail.isNullOrEmpty().not()) {
            emailEditText.setText(hostEmail)
        }

        dialogCloseImageButton.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Checks all three fields before returning, so every invalid field shows its error at once
        // rather than one per tap.
        dialogDoneImageButton.setOnClickListener {
            val signerName = signerNameEditText.text?.toString()?.trim()
            val hostName = hostNameEditText.text?.toString()?.trim()
            val email = emailEditText.text?.toString()?.trim()

            var isNotValid = false

            if (signerName.isNullOrEmpty().not()) {
                nameTextLayout.error = null
                nameTextLayout.isErrorEnabled = false
            } else {
                nameTextLayout.isErrorEnabled = true
                nameTextLayout.error = getString(R.string.ds_template_name_invalid)
                isNotValid = true
            }

            // A host name is required only for in-person signers; for other types, any earlier
            // error on the hidden field is cleared.
            if (recipientType == DSRecipientType.IN_PERSON_SIGNER && hostName.isNullOrEmpty()) {
                hostNameTextLayout.isErrorEnabled = true
                hostNameTextLayout.error =
                    getString(R.string.ds_template_name_invalid)
                isNotValid = true
            } else {
                hostNameTextLayout.error = null
                hostNameTextLayout.isErrorEnabled = false
            }

            if (email.isValidEmail()) {
                emailTextLayout.error = null
                emailTextLayout.isErrorEnabled = false
            } else {
                emailTextLayout.isErrorEnabled = true
                emailTextLayout.error = getString(R.string.ds_template_email_invalid)
                isNotValid = true
            }

            if (isNotValid) {
                return@setOnClickListener
            }
            // Starts as an empty list; it becomes the activity's list only when the activity
            // implements the callback, and an empty or null list skips the duplicate check.
            var envelopeRecipients: List<DSEnvelopeRecipient>? = ArrayList()
            var isDuplicate = false

            activity?.let {
                if (it is IEnvelopeRecipientCallback) {
                    envelopeRecipients = it.recipients
                }
            }

            val recipientsToCheck = envelopeRecipients
            if (!recipientsToCheck.isNullOrEmpty()) {
                // Builds a candidate recipient with validate set to false from the entered values,
                // so it can be compared like an existing recipient.
                val recipient = DSEnvelopeRecipient.Builder().apply { validate = false }
                    .recipientId(recipientId!!)
                    .signerName(signerName ?: "")
                    .hostName(hostName ?: "")
                    .type(recipientType!!)
                    .routingOrder(routingOrder ?: 1)
                    .build()
                // Mirrors the field labelling: for in-person signers, the entered email is the
                // host's email.
                if (recipientType == DSRecipientType.IN_PERSON_SIGNER) {
                    recipient.hostEmail = email
                } else {
                    recipient.email = email
                }

                // Skips the entry with the same recipientId, so saving an unchanged recipient does
                // not match itself; any match sets the flag, and the loop does not stop early.
                recipientsToCheck.forEach { existingRecipient ->
                    if (recipient.recipientId != existingRecipient.recipientId) {
                        if (TemplateUtils.isDuplicateRecipient(existingRecipient, recipient)) {
                            isDuplicate = true
                        }
                    }
                }
            }

            // On a duplicate, the dialog stays open so the user can change the values.
            if (isDuplicate) {
                Toast.makeText(context, "Recipient already exists.", Toast.LENGTH_LONG)
                    .show()
            } else {
                activity?.let {
                    if (it is IEnvelopeRecipientCallback) {
                        // The non-null assertions rest on the checks above: recipientId was
                        // checked after the arguments were read, signerName passed the non-empty
                        // check, and email passed isValidEmail. hostName is passed as trimmed
                        // text, even when its field is hidden.
                        it.recipientEdited(
                            recipientId = recipientId!!,
                            name = signerName!!,
                            hostName = hostName,
                            email = email!!
                        )
                    }
                }
                // Runs whether or not the activity implements the callback, so with a
                // non-implementing activity the edit is dropped silently.
                dismiss()
            }
        }

        // Fills the email field with the signed-in user's email. For in-person signers, the user's
        // name goes to the host name and the signer name is left untouched; otherwise, it goes to
        // the signer name.
        addMeButton.setOnClickListener {
            context?.let { context ->
                val user = AuthUtils.getAuthUser().user
                emailEditText.setText(user.email)

                if (recipientType == DSRecipientType.IN_PERSON_SIGNER) {
                    hostNameEditText.setText(user.name)
                    return@setOnClickListener
                }

                signerNameEditText.setText(user.name)
            }
        }
        return rootView
    }

    /**
     * Sets both dimensions to MATCH_PARENT on every resume, so the dialog covers the whole screen.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }
}
