/*
 * Deletes a claim document once the user answers a yes/no dialog, and also moves a side sheet to a
 * stored state when used as a sheet listener. The holder field is cast to suit the callback. For
 * sheet clicks it is a SideSheetBehavior. For confirms it is a ViewHolderClickListener whose
 * adapter supplies the host activity, the claim id and the list item to delete. A 200 reply starts
 * a background task. Any other code, or an IOException, shows the upload error dialog.
 */
package app.claims.handler;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.IOException;

import portal.aqua.entities.Asset;
import portal.aqua.entities.PhotoClaimHistoryPhoto;
import portal.aqua.rest.ContentManager;

import adjudication.ClaimAsyncTask;
import app.biometric.BiometricUtils;
import app.claims2.PhotoClaimAdapter;
import app.state.AppSession;
import app.util2.ConfirmCallback;
import sheet.SheetListener;

// callback that deletes a claim document after the user confirms; also applies a state to a side sheet

public final class DeleteConfirmListener implements ConfirmCallback, SheetListener {
    /**
     * Declared as Object so one class can serve both roles; which cast applies depends on the
     * callback that fires.
     */
    public final Object holder;
    public final int mode;
    /**
     * A row index into the adapter's list for deletes, but the target sheet state for
     * onSheetClick.
     */
    public final int position;


    public DeleteConfirmListener(int pos, int mode1, Object hold){
        mode = mode1;
        holder = hold;
        position = pos;
    }

    /**
     * Here position is not a row index; it is the state handed straight to setState.
     */
    @Override
    public boolean onSheetClick(View view) {
        ((SideSheetBehavior) holder).setState(position);
        return true;
    }

    @Override
    public void onConfirmed(boolean confirm) {
        // Mode 0 comes from ReceiptEobAdapter rows. Any other mode, such as the 2 that
        // ViewHolderClickListener passes, takes the PhotoClaimAdapter branch.
        switch (mode) {
            case 0: {
                // handles a yesNo callback from outside
                ViewHolderClickListener vlis = (ViewHolderClickListener) holder;
                int pos = position;
                if (confirm) {
                    ReceiptEobAdapter adapt = (ReceiptEobAdapter) vlis.holder;
                    FragmentActivity activity = adapt.host;
                    String claimID = (String) adapt.data;
                    // The list is read when the user confirms, not when the dialog opened, so pos
                    // must still point at the same asset.
                    Asset asset = (Asset) adapt.items.get(pos);
                    int code = 0;
                    try {
                        code = ContentManager.getInstance().deleteClaimDocument(AppSession.userInfo.getEeClId(), claimID, asset.getId());
                    } catch (IOException exc) {
                        exc.printStackTrace();
                        BiometricUtils.showUploadError(null, activity);
                        return;
                    }

                    // Only exactly 200 counts as success here; for example, a 204 reply still
                    // shows the error.
                    if (code == 200) {
                        new PortalTask(0).execute(new String[0]);
                    } else {
                        BiometricUtils.showUploadError(null, activity);
                    }
                }
                // A "no" answer skips the delete and returns without any dialog.
                return;
            }
            default:{
                ViewHolderClickListener holder = (ViewHolderClickListener) this.holder;
                int index = this.position;
                if (confirm) {
                    PhotoClaimAdapter adapter = (PhotoClaimAdapter) holder.holder;
                    FragmentActivity activity = adapter.activity;
                    String claim = adapter.claimId;
                    // The server document is identified by the photo record's own id, not by the
                    // list index.
                    PhotoClaimHistoryPhoto photo = (PhotoClaimHistoryPhoto) adapter.photoClaims.get(index);
                    int code;
                    try {
                        code = ContentManager.getInstance().deleteClaimDocument(AppSession.userInfo.getEeClId(), claim, photo.getPhotoClaim().getId());
                    } catch (IOException exc) {
                        exc.printStackTrace();

                        BiometricUtils.showUploadError(null, activity);
                        return;
                    }

                    if (code == 200) {
                        new ClaimAsyncTask().execute(new String[0]);
                    } else {
                        BiometricUtils.showUploadError(null, activity);
                    }
                }

            }
        }
    }
}
