/*
 * Base fragment for the SDK's screens that lets each subclass open a confirmation dialog through
 * displayDialog. That method packs its arguments into the Bundle keys
 * DSMGenericConfirmationDialogFragment reads and shows the dialog at once. The nested interface
 * declares title and subtitle setters for the title bar.
 */
package com.dalvoza.androidsdk.core.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * DSMIFragment is the base abstract class for fragments inside the SDK. It can display a generic confirmation dialog.
 *
 */
abstract class DSMIFragment : Fragment() {
    /**
     * Lets fragments set the title bar title and subtitle.
     */
    interface IDSMIFragment {
        fun setTitle(title: String)
        fun setSubTitle(subTitle: String)
    }

    /**
     * Only non-null optional values go into the Bundle, so absent ones take the dialog's defaults:
     * TAG for the tag and true for cancellable. positive is always stored, so the OK fallback
     * never applies on this path. The fragment is shown before it is returned, with the fixed TAG
     * as its fragment tag.
     */
    fun displayDialog(fragmentManager: FragmentManager, specificTag: String?, title: String?, message: String?, positive: String, negative: String?, neutral: String? = null, cancellable: Boolean? = null): DSMGenericConfirmationDialogFragment {
        val bundle = Bundle()
        if (specificTag != null) {
            bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, specificTag)
        }
        if (title != null) {
            bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_TITLE, title)
        }
        if (message != null) {
            bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_MESSAGE, message)
        }
        bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA, positive)
        if (negative != null) {
            bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA, negative)
        }
        if (neutral != null) {
            bundle.putString(DSMGenericConfirmationDialogFragment.PARAM_NEUTRAL_CTA, neutral)
        }
        if (cancellable != null) {
            bundle.putBoolean(DSMGenericConfirmationDialogFragment.PARAM_CANCELLABLE, cancellable)
        }
        val newFrag = DSMGenericConfirmationDialogFragment.newInstance(bundle)
        newFrag.show(fragmentManager)

        return newFrag
    }
}
