/*
 * Handles clicks on the receipts screen, with action choosing among going back, adding photos to
 * the current claim, or confirming that uploading is done. For adding photos, it first asks the
 * owner fragment to refresh its editable flag. It then either opens ClaimPhotosFragment for the
 * static claim id or pops back and shows a retry alert. The done action builds a two-button dialog
 * whose positive button is handled by a listener holding the owner.
 */
package app.claims.handler;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.assets.DialogButtonListener;
import app.biometric.BiometricUtils;
import app.dispatch.GenericDialogClickListener;
import app.strings.Strings;
import portal.aqua.portal.R;

public final class ReceiptsClickListener implements View.OnClickListener {
    public final int action;
    public final ReceiptsFragment owner;

    public ReceiptsClickListener(ReceiptsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Action 0 and any action above 2 both just go back.
                owner.handleBackNavigation();
                break;
            }
            case 1: {
                // The editable flag is read right after this call, so it reflects only what
                // loadClaimEditable sets before returning.
                owner.loadClaimEditable();

                if (owner.claimEditable) {
                    Context context = owner.getContext();
                    ClaimPhotosFragment claimPhotosFragment = new ClaimPhotosFragment(ReceiptsFragment.claimId, true);
                    // The fragment's context is cast to FragmentActivity, so the fragment must be
                    // attached to one.
                    FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                    fragmentManager.getClass();
                    androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();

                    ft.replace(R.id.content_frame, claimPhotosFragment);
                    ft.addToBackStack(ClaimPhotosFragment.class.getName());
                    ft.commit();
                } else {
                    String claimV3ClickTitle = null;
                    // Leaves the receipts screen first, then shows the alert on the same activity.
                    owner.getActivity().getSupportFragmentManager().popBackStack();
                    claimV3ClickTitle = Strings.get("sorryTryAgain");
                    BiometricUtils.showAlert(owner.getActivity(), null, claimV3ClickTitle);
                }

                break;
            }
            case 2: {
                AlertDialog.Builder alert = new AlertDialog.Builder(owner.getActivity());
                alert.setTitle(Strings.get("receiptsDone"));
                alert.setMessage(Strings.get("receiptsDoneMessage"));
                alert.setPositiveButton(Strings.get("doneUploading"), new DialogButtonListener(2, owner));
                alert.setNegativeButton(Strings.get("continueUploading"), new GenericDialogClickListener(2));
                AlertDialog alertBox = alert.create();
                alertBox.show();
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; the buttons
                // can be fetched only after show().
                View positiveButton = alertBox.getButton(-1);
                View negativeButton = alertBox.getButton(-2);
                LinearLayout.LayoutParams layoutBoth = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                // 17 is Gravity.CENTER. The same params object, cast on the assumption that the
                // button sits in a LinearLayout, is set on both buttons so both end up centred.
                layoutBoth.gravity = 17;
                positiveButton.setLayoutParams(layoutBoth);
                negativeButton.setLayoutParams(layoutBoth);
                break;
            }
            default: {
                owner.handleBackNavigation();
                break;
            }
        }
    }
}
