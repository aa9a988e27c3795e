package com.dalvoza.androidsdk.ui.fragments

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalvoza.androidsdk.core.ui.fragments.DSMIDialogFragment
import com.dalvoza.androidsdk.core.util.DSMUtils

/** Dialog with a sender's whole private message, opened from ConfirmSignerDialogFragment's "read more". */
class PrivateMessageDialogFragment : DSMIDialogFragment() {
    companion object {
        /** The close click (DispatchClickListener mode 8): hides the keyboard and dismisses the dialog. */
        @JvmStatic
        fun onCloseClicked(dialog: Dialog, activity: FragmentActivity, view: View) {
            DSMUtils.hideKeyboard(activity, view)
            dialog.dismiss()
        }
    }
}
