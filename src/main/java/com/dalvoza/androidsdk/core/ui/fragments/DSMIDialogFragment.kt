package com.dalvoza.androidsdk.core.ui.fragments

import androidx.fragment.app.DialogFragment

/** Base of the SDK's dialog fragments; their hosts implement a callback interface extending [IDSMIDialogFragment]. */
abstract class DSMIDialogFragment : DialogFragment() {
    interface IDSMIDialogFragment {
        fun setTitle(title: String)
        fun setSubTitle(subTitle: String)
    }

    /** Hook for subclasses; the base does nothing. */
    open fun initialize() {}
}
