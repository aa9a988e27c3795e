/*
 * Handles the consent dialog buttons on the photo-claim screen. Kind 0 (Agree) submits a claim,
 * and any other kind dismisses the dialog that ClaimClickListener stored on the owner.
 */
package app.assets;

import android.content.DialogInterface;

import portal.aqua.entities.PhotoClaim;

public final class ConsentDialogListener implements DialogInterface.OnClickListener {
    public final PhotoClaimFragment owner;
    public final int kind;

    public ConsentDialogListener(PhotoClaimFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // Static read kept so the fragment class is initialized first.
                int maxPhotos = PhotoClaimFragment.maxPhotos;
                // The submitted claim carries only the answers, benefit id and upload date copied
                // from the first entry of the static claims list. That list must hold at least one
                // entry, or get(0) throws.
                PhotoClaim claim = new PhotoClaim();
                claim.setAnswers(((PhotoClaim) PhotoClaimFragment.claims.get(0)).getAnswers());
                claim.setBenefitId(((PhotoClaim) PhotoClaimFragment.claims.get(0)).getBenefitId());
                claim.setUploadDate(((PhotoClaim) PhotoClaimFragment.claims.get(0)).getUploadDate());
                (new PortalAsyncTask(owner)).execute(new PhotoClaim[]{claim});
                break;
            default:
                owner.dialog.dismiss();
        }

    }
}
