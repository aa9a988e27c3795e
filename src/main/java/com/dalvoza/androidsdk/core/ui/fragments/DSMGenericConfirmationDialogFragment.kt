/*
 * Shows an AlertDialog with a title, message and up to three buttons, all set from the fragment's
 * arguments Bundle under the PARAM_* keys. A caller builds the Bundle, passes it to newInstance
 * and calls show. onCreateDialog then reads the keys, colours the title and message through
 * getTextSpan, and wires each button to a companion helper. Each helper dismisses the dialog and
 * reports to the host activity if that activity implements IDSMGenericConfirmationDialogInterface.
 * Button tinting waits for the show event, and the back key is handled by a key listener rather
 * than by the dialog's own cancel path.
 */
package com.dalvoza.androidsdk.core.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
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
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.R
import com.dalvoza.androidsdk.core.dsmodels.DSAppearance

/**
 * This fragment is for displaying confirmation dialogs.
 *
 * Title, message, neutral CTA and negative CTA are optional. The positive CTA defaults to OK.
 *
 */

class DSMGenericConfirmationDialogFragment : DSMIDialogFragment() {
    /**
     * Callbacks go only to the hosting activity, never to a parent fragment, and an activity that
     * does not implement this interface gets no notification. Button callbacks receive the
     * PARAM_SPECIFIC_TAG value, while the back callback receives the fragment's tag.
     */
    interface IDSMGenericConfirmationDialogInterface {
        fun genericConfirmationPositiveAction(specificTag: String?)
        fun genericConfirmationNeutralAction(specificTag: String?)
        fun genericConfirmationNegativeAction(specificTag: String?)
        fun genericConfirmationBackPressed(specificTag: String?)
    }

    companion object {
        val TAG: String = DSMGenericConfirmationDialogFragment::class.java.simpleName
        /**
         * Each key is prefixed with the class's simple name. PARAM_TITLE and PARAM_MESSAGE also
         * act as colour selectors for getTextSpan.
         */
        val PARAM_MESSAGE = "$TAG.message"
        val PARAM_POSITIVE_CTA = "$TAG.positiveCTA"
        val PARAM_NEUTRAL_CTA = "$TAG.neutralCTA"
        val PARAM_NEGATIVE_CTA = "$TAG.negativeCTA"
        val PARAM_SPECIFIC_TAG = "$TAG.specificTag"
        val PARAM_TITLE = "$TAG.title"
        val PARAM_CANCELLABLE = "$TAG.cancellable"

        /**
         * Returns true for every back key event, both down and up, so the dialog's default back
         * handling, which would cancel it, never runs. All other keys return false and pass
         * through. The work happens only on ACTION_DOWN, so one press acts once.
         */
        private fun handleBackKeyEvent(fragment: DSMGenericConfirmationDialogFragment, dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            var result = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val args = fragment.arguments
                    // An absent PARAM_CANCELLABLE counts as cancellable here, as it does for
                    // setCancelable in onCreateDialog.
                    if (args == null || args.getBoolean(PARAM_CANCELLABLE, true)) {
                        dialog.dismiss()
                    }

                    // The activity hears about the back press even when the dialog is not
                    // cancellable and stays open.
                    val activity = fragment.activity
                    if (activity is IDSMGenericConfirmationDialogInterface) {
                        activity.genericConfirmationBackPressed(fragment.tag)
                    }
                }

                result = true
            }

            return result
        }

        private fun tintButtons(fragment: DSMGenericConfirmationDialogFragment, appearance: DSAppearance?, dialog: AlertDialog, dialogInterface: DialogInterface) {
            // Runs from the OnShowListener, once the dialog's buttons exist, and skips tinting if
            // the fragment has been detached by then.
            if (fragment.isAdded && fragment.context != null) {
                val context = fragment.context

                // The default tint is ds_light_blue. A non-null actionBarColor in the appearance
                // replaces it, so all three buttons share one colour.
                var tint = ContextCompat.getColor(context!!, R.color.ds_light_blue)
                if (appearance != null) {
                    val actionBarColor: ColorDrawable? = appearance.actionBarColor
                    if (actionBarColor != null) {
                        tint = actionBarColor.color
                    }
                }

                val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setTextColor(tint)
                positiveButton.setAllCaps(false)

                val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                negativeButton.setTextColor(tint)
                negativeButton.setAllCaps(false)

                val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                neutralButton.setTextColor(tint)
                neutralButton.setAllCaps(false)
            }
        }

        private fun positiveAction(fragment: DSMGenericConfirmationDialogFragment, specificTag: String?, dialogInterface: DialogInterface, i: Int) {
            // dismiss() does not run the cancel listener set in onCreateDialog, so only the
            // positive callback reaches the activity.
            dialogInterface.dismiss()
            val activity = fragment.activity
            if (activity is IDSMGenericConfirmationDialogInterface) {
                activity.genericConfirmationPositiveAction(specificTag)
            }
        }

        private fun neutralAction(fragment: DSMGenericConfirmationDialogFragment, specificTag: String?, dialogInterface: DialogInterface, i: Int) {
            // Follows the same order as positiveAction: dismiss first, then report the neutral
            // choice with the caller's tag.
            dialogInterface.dismiss()
            val activity = fragment.activity
            if (activity is IDSMGenericConfirmationDialogInterface) {
                activity.genericConfirmationNeutralAction(specificTag)
            }
        }

        private fun negativeAction(fragment: DSMGenericConfirmationDialogFragment, specificTag: String?, dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
            val activity = fragment.activity
            if (activity is IDSMGenericConfirmationDialogInterface) {
                activity.genericConfirmationNegativeAction(specificTag)
            }
        }

        /**
         * This is the cancel listener target. The back key does not reach it because
         * handleBackKeyEvent consumes that key, so it runs only when the dialog is cancelled some
         * other way. It passes fragment.tag, which is TAG when the dialog is shown through
         * show(manager).
         */
        private fun backPressed(fragment: DSMGenericConfirmationDialogFragment, dialogInterface: DialogInterface) {
            val activity = fragment.activity
            if (activity is IDSMGenericConfirmationDialogInterface) {
                activity.genericConfirmationBackPressed(fragment.tag)
            }
        }

        /**
         * The Bundle becomes the fragment's arguments, so the framework keeps it with the fragment
         * across recreation. Keys missing from it fall back to the defaults in onCreateDialog.
         */
        fun newInstance(params: Bundle): DSMGenericConfirmationDialogFragment {
            val frag = DSMGenericConfirmationDialogFragment()
            frag.arguments = params

            return frag
        }
    }

    /**
     * Besides building the span, this sets the activity window's background to ds_off_white on
     * every call. The whole text gets one colour: PARAM_TITLE selects ds_dialog_message_title,
     * while PARAM_MESSAGE or any other value selects ds_dialog_message_text.
     */
    private fun getTextSpan(text: String, specific: String): SpannableStringBuilder {
        if (activity != null && activity!!.window != null) {
            activity!!.window!!.setBackgroundDrawableResource(R.color.ds_off_white)
        }

        var color = R.color.ds_dialog_message_text
        if (specific == PARAM_TITLE) {
            color = R.color.ds_dialog_message_title
        } else if (specific == PARAM_MESSAGE) {
            color = R.color.ds_dialog_message_text
        }

        val spannable = ForegroundColorSpan(ResourcesCompat.getColor(resources, color, null))
        val builder = SpannableStringBuilder(text)
        builder.setSpan(spannable, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (activity != null && activity!!.window != null) {
            // Keeps the soft keyboard hidden while this dialog is in front.
            activity!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity there is no context for the themed builder, so the plain default
        // Dialog is returned with none of the arguments applied.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }

        val core = DSMCore.getInstance()
        val appearance = core.appearance
        val builder = AlertDialog.Builder(requireActivity(), R.style.Theme_DocuSign_AlertDialog)
        val args = arguments
        if (args != null) {
            // A missing or null PARAM_SPECIFIC_TAG falls back to TAG, so button callbacks always
            // get a non-null value.
            val specificTag = args.getString(PARAM_SPECIFIC_TAG, TAG)

            val title = args.getString(PARAM_TITLE)
            if (title != null) {
                builder.setTitle(getTextSpan(title, PARAM_TITLE))
            }

            val msg = args.getString(PARAM_MESSAGE)
            if (msg != null) {
                builder.setMessage(getTextSpan(msg, PARAM_MESSAGE))
            }

            // The positive button is always added, and without PARAM_POSITIVE_CTA it shows the
            // platform's OK string.
            val positiveButtonText = args.getString(
                PARAM_POSITIVE_CTA,
                getString(android.R.string.ok),
            )
            val positiveButtonClick = DialogInterface.OnClickListener { dialogInterface, which ->
                positiveAction(this, specificTag, dialogInterface, which)
            }
            builder.setPositiveButton(positiveButtonText, positiveButtonClick)

            // Neutral and negative buttons appear only when their text is present in the
            // arguments.
            val neutralButtonText = args.getString(PARAM_NEUTRAL_CTA)
            if (neutralButtonText != null) {
                val neutralButtonClick = DialogInterface.OnClickListener { dialogInterface, which ->
                    neutralAction(this, specificTag, dialogInterface, which)
                }
                builder.setNeutralButton(neutralButtonText, neutralButtonClick)
            }

            val negativeButtonText = args.getString(PARAM_NEGATIVE_CTA)
            if (negativeButtonText != null) {
                val negativeButtonClick = DialogInterface.OnClickListener { dialogInterface, which ->
                    negativeAction(this, specificTag, dialogInterface, which)
                }
                builder.setNegativeButton(negativeButtonText, negativeButtonClick)
            }
        }

        // The cancel and key listeners are set even when there are no arguments.
        builder.setOnCancelListener { dialogInterface -> backPressed(this, dialogInterface) }
        builder.setOnKeyListener { dialogInterface, keyCode, event -> handleBackKeyEvent(this, dialogInterface, keyCode, event) }

        val alertDialog = builder.create()
        // Touches outside never close the dialog, whatever PARAM_CANCELLABLE says.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(if (args != null) args.getBoolean(PARAM_CANCELLABLE, true) else true)
        // Tinting is deferred to the show event and uses the appearance read from DSMCore above.
        val listener = DialogInterface.OnShowListener { dialogInterface -> tintButtons(this, appearance, alertDialog, dialogInterface) }
        alertDialog.setOnShowListener(listener)

        return alertDialog
    }

    fun show(manager: FragmentManager) {
        // Always uses TAG as the fragment tag, so fragment.tag in back callbacks is TAG. Telling
        // dialogs apart relies on PARAM_SPECIFIC_TAG instead.
        super.show(manager, TAG)
    }
}
