/*
 * Dialog button handler for ClaimSubmitFragment. It either clears the static service-item list or,
 * when clearData is false, calls ClaimSubmitFragment.openPhotoEscape.
 */
package adjudication;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

public final class ResetDialogListener implements DialogInterface.OnClickListener {

    public final boolean clearData;
    public final ClaimSubmitFragment fragment;

    public ResetDialogListener(ClaimSubmitFragment fragment, boolean clearData) {
        this.fragment = fragment;
        this.clearData = clearData;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RecyclerView listView = ClaimSubmitFragment.listView;
        // After serviceItems is cleared, services mode leaves through the fragment's
        // onBackPressed; otherwise routeAfterBenefit is called.
        if (this.clearData) {
            ClaimSubmitFragment.serviceItems.clear();
            if (ClaimSubmitFragment.isServicesMode) {
                this.fragment.onBackPressed();
            } else {
                ClaimSubmitFragment.routeAfterBenefit();
            }
        } else {
            ClaimSubmitFragment.openPhotoEscape();
        }

    }
}
