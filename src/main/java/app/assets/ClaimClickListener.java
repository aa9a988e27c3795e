/*
 * Click handler for the photo-claim screen, where kind picks the action a button performs on its
 * PhotoClaimFragment owner. The actions are opening the add-source dialog, requesting an
 * attachment, showing the consent dialog, confirming, cancelling, or reopening an edit screen. The
 * consent dialog built here is stored on the owner so ConsentDialogListener can later submit or
 * dismiss it. The edit-screen kinds clear ClaimSubmitFragment.dataReady before navigating.
 */
package app.assets;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;

import adjudication.ClaimSubmitFragment;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

public final class ClaimClickListener implements View.OnClickListener {
    public final PhotoClaimFragment owner;
    public final int kind;

    public ClaimClickListener(PhotoClaimFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Static read kept so the fragment class is initialized first.
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                owner.showAddSourceDialog();
                break;
            }
            case 1: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                // Any exception while building or showing the dialog is printed and swallowed. The
                // click then shows no dialog, and owner.dialog keeps its previous value because it
                // is assigned only at the end.
                try {
                    owner.dialogBuilder = new AlertDialog.Builder(owner.getContext());
                    owner.dialogBuilder.setTitle(Strings.get("claimConsentAuthorization"));
                    String authMessage = AppSession.legal.getAuthorization();
                    owner.dialogBuilder.setMessage(Html.fromHtml(authMessage));
                    // Agree maps to ConsentDialogListener kind 0, which submits the claim.
                    // Disagree maps to kind 1, which dismisses the dialog stored two lines below.
                    owner.dialogBuilder.setPositiveButton(Strings.get("agree"), new ConsentDialogListener(owner, 0));
                    owner.dialogBuilder.setNegativeButton(Strings.get("disagree"), new ConsentDialogListener(owner, 1));
                    owner.dialog = owner.dialogBuilder.show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 2: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                owner.showAddSourceDialog();
                break;
            }
            case 3: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                owner.requestAttachment();
                break;
            }
            case 4: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                owner.requestAttachment();
                break;
            }
            case 5: {
                ArrayList claims = PhotoClaimFragment.claims;
                // With a null or empty claims list the click does nothing.
                if (claims != null && claims.size() > 0) {
                    try {
                        // The result is discarded. If ClaimSubmitFragment.claim is null this call
                        // throws, the catch prints the exception, and the confirmation screen is
                        // not shown.
                        ClaimSubmitFragment.claim.getClaimTypeCategoryId();
                        owner.showConfirmationScreen();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                break;
            }
            case 6: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                AppUtils.showCancelClaimDialog(2, owner.getActivity());
                break;
            }
            case 7: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                // dataReady is cleared before navigating because BackKeyListener kind 2 reads it
                // to decide whether to raise keepState. Kinds 7 and 8 open edit screen 1, while
                // kind 9 and every other value open screen 0.
                ClaimSubmitFragment.dataReady = false;
                PhotoClaimFragment.openEditScreen(owner.activity, 1);
                break;
            }
            case 8: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                ClaimSubmitFragment.dataReady = false;
                PhotoClaimFragment.openEditScreen(owner.activity, 1);
                break;
            }
            case 9: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                ClaimSubmitFragment.dataReady = false;
                PhotoClaimFragment.openEditScreen(owner.activity, 0);
                break;
            }

            default: {
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                ClaimSubmitFragment.dataReady = false;
                PhotoClaimFragment.openEditScreen(owner.activity, 0);
                break;
            }

        }

    }
}
