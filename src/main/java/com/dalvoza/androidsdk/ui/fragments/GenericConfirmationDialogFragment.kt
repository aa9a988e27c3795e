/*
 * Builds a confirmation dialog whose title, message, button labels, caller tag and cancel
 * behaviour are all read from the fragment arguments set by newInstance. The dialog is built in
 * onCreateDialog. Each button closes the dialog and then tells the host activity which choice was
 * made, but only if the activity implements IGenericConfirmationDialogInterface. The button text
 * colour is applied in a show listener, because the dialog's buttons can only be fetched after it
 * is shown.
 */
package com.dalvoza.androidsdk.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSAppearance
import com.dalvoza.androidsdk.ui.R

/**
 * Every callback to the host is skipped silently when the activity does not implement the
 * interface.
 */
public class GenericConfirmationDialogFragment : DSMIDialogFragment() {

    interface IGenericConfirmationDialogInterface {
        fun genericConfirmationPositiveAction(tag: String?)
        fun genericConfirmationNeutralAction(tag: String?)
        fun genericConfirmationNegativeAction(tag: String?)
        fun genericConfirmationBackPressed(tag: String?)
    }

    /**
     * Keeps the soft keyboard hidden in the host activity's window while the dialog is present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
    }

    /**
     * Without a host activity it falls back to the base dialog, with no text, buttons or
     * listeners.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        val appearance: DSAppearance? =
            DSMDomain.instance.appearance
        val builder = AlertDialog.Builder(
            requireActivity(),
            R.style.Theme_DocuSign_AlertDialog
        )
        val bundle = arguments
        if (bundle != null) {
            // Buttons report this caller-supplied tag and default to TAG, so one activity can tell
            // apart several dialogs of this class.
            val specificTag = bundle.getString(
                PARAM_SPECIFIC_TAG,
                TAG
            )
            val title = bundle.getString(PARAM_TITLE)
            if (title != null) {
                builder.setTitle(getTextSpan(title, PARAM_TITLE))
            }
            val message = bundle.getString(PARAM_MESSAGE)
            if (message != null) {
                builder.setMessage(getTextSpan(message, PARAM_MESSAGE))
            }
            // The positive button is always added and is labelled with the platform "OK" string
            // unless PARAM_POSITIVE_CTA is given. The neutral and negative buttons appear only
            // when their labels are present.
            builder.setPositiveButton(bundle.getString(PARAM_POSITIVE_CTA, getString(android.R.string.ok)))
            {
                    dialogInterface: DialogInterface, which: Int ->
                dialogInterface.cancel()
                val activity = activity
                if (activity is IGenericConfirmationDialogInterface) {
                    activity.genericConfirmationPositiveAction(
                        specificTag
                    )
                }
            }
            val neutralCta = bundle.getString(PARAM_NEUTRAL_CTA)
            neutralCta?.let {
                builder.setNeutralButton(
                    neutralCta,
                    DialogInterface.OnClickListener { dialogInterface, which ->
                        dialogInterface.cancel()
                        val activity = activity
                        if (activity is IGenericConfirmationDialogInterface) {
                            activity.genericConfirmationNeutralAction(
                                specificTag
                            )
                        }
                    })
            }
            val negativeCta = bundle.getString(PARAM_NEGATIVE_CTA)
            negativeCta?.let {
                builder.setNegativeButton(negativeCta,
                    DialogInterface.OnClickListener { dialogInterface, which ->
                        dialogInterface.cancel()
                        val activity = activity
                        if (activity is IGenericConfirmationDialogInterface) {
                            activity.genericConfirmationNegativeAction(
                                specificTag
                            )
                        }
                    })
            }
        }
        // Reports the fragment's own tag, not specificTag. When the fragment is shown through
        // show(), that tag is TAG.
        builder.setOnCancelListener { dialogInterface ->
            val activity = activity
            if (activity is IGenericConfirmationDialogInterface) {
                activity.genericConfirmationBackPressed(tag)
            }
        }
        // Returns true for every back event, on key down and key up, so the default back handling
        // never runs here. Closing the dialog depends only on the check below.
        builder.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    var cancellable = false
                    val bundle = arguments
                    if (bundle != null) {
                        // The default here is false, while the cancelable flag below defaults to
                        // true. With no PARAM_CANCELLABLE argument, a back press therefore does
                        // not close the dialog, but the host is still notified.
                        cancellable = bundle.getBoolean(
                            PARAM_CANCELLABLE,
                            false
                        )
                    }
                    if (cancellable) {
                        dialogInterface.cancel()
                    }
                    val activity = activity
                    if (activity is IGenericConfirmationDialogInterface) {
                        activity!!.genericConfirmationBackPressed(
                            tag
                        )
                    }
                }
                return@OnKeyListener true
            }
            false
        })
        val dialog = builder.create()
        // Touching outside never closes the dialog, whatever PARAM_CANCELLABLE says.
        dialog.setCanceledOnTouchOutside(false)
        var cancellable = true
        val args = arguments
        if (args != null) {
            cancellable = args.getBoolean(
                PARAM_CANCELLABLE,
                true
            )
        }
        dialog.setCancelable(cancellable)
        dialog.setOnShowListener {
            // The isAdded and context check avoids resolving colours after the fragment has been
            // detached.
            if (isAdded && context != null) {
                var actionButtonColor = ContextCompat.getColor(
                    context!!,
                    R.color.ds_light_blue
                )
                // The buttons take the colour of the appearance's action bar ColorDrawable when
                // one is configured; otherwise they use ds_light_blue.
                if (appearance != null && appearance!!.actionBarColor != null) {
                    actionButtonColor = appearance!!.actionBarColor!!.color
                }
                val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                okButton.setTextColor(actionButtonColor)
                okButton.setAllCaps(false)
                val cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                cancelButton.setTextColor(actionButtonColor)
                cancelButton.setAllCaps(false)
                val neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                neutralButton.setTextColor(actionButtonColor)
                neutralButton.setAllCaps(false)
            }
        }
        return dialog
    }

    /**
     * Shows the dialog under TAG, which is the value that the cancel and back callbacks then
     * receive.
     */
    public fun show(manager: FragmentManager) {
        super.show(
            manager,
            TAG
        )
    }

    /**
     * Changes the activity window background to ds_off_white as a side effect, then wraps the
     * whole text in one foreground-colour span. A title gets ds_dialog_message_title. A message,
     * or any other type, gets ds_dialog_message_text.
     */
    private fun getTextSpan(text: String, type: String): SpannableStringBuilder {
        activity?.window?.setBackgroundDrawableResource(R.color.ds_off_white)

        val color: Int
        if (type == PARAM_TITLE) {
            color = R.color.ds_dialog_message_title
        } else if (type == PARAM_MESSAGE) {
            color = R.color.ds_dialog_message_text
        } else {
            color = R.color.ds_dialog_message_text
        }
        val span = ForegroundColorSpan(
            ResourcesCompat.getColor(
                resources,
                color,
                null
            )
        )
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    public companion object {
        /**
         * Argument keys are namespaced by TAG. For example, PARAM_TITLE is
         * "GenericConfirmationDialogFragment.title".
         */
        public val TAG: String = "GenericConfirmationDialogFragment"
        public val PARAM_MESSAGE: String = TAG + ".message"
        public val PARAM_POSITIVE_CTA: String = TAG + ".positiveCTA"
        public val PARAM_NEUTRAL_CTA: String = TAG + ".neutralCTA"
        public val PARAM_NEGATIVE_CTA: String = TAG + ".negativeCTA"
        public val PARAM_SPECIFIC_TAG: String = TAG + ".specificTag"
        public val PARAM_TITLE: String = TAG + ".title"
        public val PARAM_CANCELLABLE: String = TAG + ".cancellable"
        /**
         * The bundle becomes the fragment's arguments and is read only when the dialog is created.
         */
        public fun newInstance(params: Bundle): GenericConfirmationDialogFragment {
            val fragment = GenericConfirmationDialogFragment()
            fragment.setArguments(params)
            return fragment
        }
    }
}
