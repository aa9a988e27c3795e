/*
 * Shows a dialog that asks the user why they are declining to sign, offering preset reasons, a
 * free-text field and an optional consent-withdrawal checkbox. newInstance packs the decline
 * options into the arguments bundle and sets the callback. onCreate reads the options back into
 * fields, and onCreateView wires the widgets and validates on confirm. Tapping a preset reason
 * copies its text into the edit field, so the confirm handler reads the reason only from that
 * field. Results go to IDeclineToSignInterface when a callback was found; otherwise either button
 * just dismisses the dialog.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity

import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.models.SigningApiDeclineOptions
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.adapters.DeclineReasonAdapter
import com.google.android.material.textfield.TextInputLayout

/**
 * Gather information from the user about declining to sign. The user can select a reason from
 * the list of choices, or write in their own reason (if canUseOwnReason is set to true). <br/>
 *
 * This fragment gets the reason as a single string parameter of the callback.
 */
internal class DeclineToSignDialogFragment : DSMIDialogFragment() {

    /**
     * Host contract: canceled is reported from the cancel button, declined from a confirm that
     * passed validation, with the entered reason and the final withdraw-consent flag.
     */
    interface IDeclineToSignInterface {
        fun declineToSignCanceled(fragment: DeclineToSignDialogFragment)

        fun declineToSignDeclined(
            fragment: DeclineToSignDialogFragment?,
            reason: String?,
            withdrawConsent: Boolean
        )
    }

    /**
     * Set directly by newInstance, or in onAttach when that value is lost; it may stay
     * uninitialized, so every use checks isInitialized first.
     */
    private lateinit var callback: IDeclineToSignInterface

    private var reasonChoices: ArrayList<String>? = null
    private var reasonIsRequired = false
    private var canUseOwnReason = false
    private var canWithdrawConsent = false

    private lateinit var reasonChoicesError: TextView
    private lateinit var reasonChoicesListView: ListView
    private lateinit var customReasonLayout: TextInputLayout
    private lateinit var customReasonEditText: EditText
    private lateinit var withdrawConsentCheckbox: CheckBox

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only runs when no callback is set, as after the system recreates the fragment and drops
        // the field set by newInstance; a parent fragment takes precedence over the host context,
        // and if neither implements the interface the callback stays unset.
        if (!::callback.isInitialized) {
            (parentFragment as? IDeclineToSignInterface ?: context as? IDeclineToSignInterface)?.let { callback = it }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            reasonChoices = bundle.getStringArrayList(PARAM_REASON_CHOICES)
            // Missing keys default to a required reason and an allowed own reason, while
            // withdrawing consent defaults to off.
            reasonIsRequired = bundle.getBoolean(PARAM_REASON_IS_REQUIRED, true)
            canUseOwnReason = bundle.getBoolean(PARAM_CAN_USE_OWN_REASON, true)
            canWithdrawConsent = bundle.getBoolean(PARAM_CAN_WITHDRAW_CONSENT, false)
        }
        // Guarantees a non-null list so the forced reads in the confirm handler cannot throw when
        // no arguments were supplied.
        if (reasonChoices == null) {
            reasonChoices = ArrayList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(
            R.layout.ds_decline_to_sign_fragment,
            container,
            false
        )
        reasonChoicesError = rootView.findViewById(R.id.decline_error)
        reasonChoicesListView = rootView.findViewById(R.id.decline_reason_choices)
        // With zero preset reasons the whole list, header included, is hidden.
        reasonChoicesListView.visibility =
                if (reasonChoices != null && reasonChoices!!.size > 0) View.VISIBLE else View.GONE

        // The section header is added only while no adapter is attached, ahead of the adapter set
        // below.
        if (reasonChoicesListView.adapter == null) {
            val headerView =
                View.inflate(
                    activity,
                    R.layout.ds_list_section_header,
                    null
                )
            val textView = headerView.findViewById<TextView>(R.id.text)
            textView.setText(R.string.ds_consumer_disclosure_decline_select_a_reason)
            reasonChoicesListView.addHeaderView(headerView, null, false)
        }
        val actv: FragmentActivity? = activity
        if (actv != null && reasonChoices != null) {
            val reasonChoices: ArrayList<String> = this.reasonChoices!!
            val adapt = DeclineReasonAdapter(actv, reasonChoices)
            reasonChoicesListView.adapter = adapt
            reasonChoicesListView.onItemClickListener =
                OnItemClickListener { _, _, index, _ ->
                    // the list has a header row, so positions are shifted by one
                    val reasonIndex = index - 1
                    // setText fires the text watcher, which clears list selection; the adapter's
                    // selected index is set afterwards so the tapped row stays marked.
                    customReasonEditText.setText(reasonChoices[reasonIndex])
                    reasonChoicesError.visibility = View.GONE
                    adapt.setIndexSelected(reasonIndex)
                    adapt.notifyDataSetChanged()
                }
        }

        customReasonLayout = rootView.findViewById(R.id.decline_custom_reason_wrapper)
        customReasonEditText = rootView.findViewById(R.id.decline_custom_reason)
        customReasonEditText.visibility = if (canUseOwnReason) View.VISIBLE else View.GONE
        customReasonEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //unused area, needed for implementation
            }

            // Any edit, including the programmatic one from a list tap, drops the list's selected
            // state so a typed reason is not shown as a preset choice.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //deselect any adapter item
                reasonChoicesListView.dispatchSetSelected(false)
            }

            override fun afterTextChanged(s: Editable?) {
                //unused area, needed for implementation
            }
        })
        withdrawConsentCheckbox = rootView.findViewById(R.id.decline_withdraw_consent)
        withdrawConsentCheckbox.visibility =
                if (!canWithdrawConsent) View.GONE else View.VISIBLE
        rootView.findViewById<Button>(R.id.confirm_btn)
            .setOnClickListener {
                // Stays null only when the field has no text object; otherwise an empty field
                // yields an empty string.
                var reason: String? = null
                if (customReasonEditText.text != null) {
                    reason = customReasonEditText.text.toString()
                }
                // Order matters: with presets present, an empty reason shows the list error;
                // otherwise the reason must pass hasSignificantCharacters. Example: a single space
                // with presets present is not empty, so it falls through and gets the field error.
                if (reasonIsRequired) {
                    if (reasonChoices!!.size > 0 && reason.isNullOrEmpty()) {
                        reasonChoicesError.visibility = View.VISIBLE
                        return@setOnClickListener
                    } else if (!DSMUtils.hasSignificantCharacters(reason)) {
                        customReasonEditText.error = getString(R.string.ds_error_must_contain_characters)
                        return@setOnClickListener
                    }
                }
                // Applied even when a reason is optional, so a non-empty optional reason must
                // still pass hasSpecialCharacters.
                if (null != reason && DSMUtils.hasSpecialCharacters(reason)) {
                    customReasonEditText.error =
                        getString(R.string.ds_error_must_not_contain_special_char)
                    return@setOnClickListener
                }
                // True only when withdrawing is allowed and the box is checked; the box is hidden
                // otherwise, so a check state cannot leak through.
                var canWithdrawFinal = false
                if (canWithdrawConsent && withdrawConsentCheckbox.isChecked) {
                    canWithdrawFinal = true
                }
                // Without a callback the dialog closes and the decline is not reported; with one,
                // the fragment does not dismiss itself and leaves that to the host.
                if (!::callback.isInitialized) {
                    dismiss()
                    return@setOnClickListener
                }
                callback.declineToSignDeclined(this@DeclineToSignDialogFragment, reason, canWithdrawFinal)
            }
        rootView.findViewById<Button>(R.id.cancel_btn)
            .setOnClickListener {
                // Mirrors confirm: the host handles closing when present, else the dialog just
                // dismisses.
                if (::callback.isInitialized) {
                    callback.declineToSignCanceled(this@DeclineToSignDialogFragment)
                } else {
                    dismiss()
                }
            }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // dialog is null when the fragment is shown embedded rather than as a dialog, and then all
        // window and title styling is skipped.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(com.dalvoza.androidsdk.core.R.color.ds_off_white)
            }

            // The span covers the whole title string, from 0 to its length, so the entire title
            // uses the dark grey color.
            val fgColorSpan = ForegroundColorSpan(
                ResourcesCompat.getColor(
                    resources,
                    R.color.ds_dark_grey_text,
                    null
                )
            )
            val plain = getString(R.string.ds_decline_to_sign)
            val dialogTitle = SpannableStringBuilder(plain)
            dialogTitle.setSpan(
                fgColorSpan,
                0,
                plain.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            dialog.setTitle(dialogTitle)
            customReasonLayout.defaultHintTextColor =
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.ds_more_darker_grey,
                        null
                    )
                )
            // Touching outside does not cancel, so the dialog can only be left through its buttons
            // or other dismissal paths.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

    companion object {
        val TAG = "DeclineToSignDialogFragment"

        /**
         * Keys are prefixed with TAG so they do not collide with other entries in the arguments
         * bundle.
         */
        private val PARAM_REASON_CHOICES = "$TAG.reasonChoices"
        private val PARAM_REASON_IS_REQUIRED = "$TAG.reasonIsRequired"
        private val PARAM_CAN_USE_OWN_REASON = "$TAG.canUseOwnReason"
        private val PARAM_CAN_WITHDRAW_CONSENT = "$TAG.canWithdrawConsent"

        /**
         * Options go into the arguments bundle so they survive recreation; the callback is only a
         * field and is recovered by onAttach if lost.
         */
        fun newInstance(
            callback: IDeclineToSignInterface,
            declineOptions: SigningApiDeclineOptions
        ): DeclineToSignDialogFragment {
            val dialogFragment = DeclineToSignDialogFragment()
            val bundle = Bundle()
            val choices = ArrayList<String>()
            // Copies the reasons into an ArrayList, the type putStringArrayList requires.
            choices.addAll(declineOptions.reasonChoices)
            bundle.putStringArrayList(PARAM_REASON_CHOICES, choices)
            bundle.putBoolean(PARAM_REASON_IS_REQUIRED, declineOptions.reasonIsRequired)
            bundle.putBoolean(PARAM_CAN_USE_OWN_REASON, declineOptions.canUseOwnReason)
            bundle.putBoolean(PARAM_CAN_WITHDRAW_CONSENT, declineOptions.canWithdrawConsent)
            dialogFragment.arguments = bundle
            dialogFragment.callback = callback
            return dialogFragment
        }
    }
}
