package app.assets;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import portal.aqua.portal.R;
import portal.aqua.entities.PhotoClaim;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

//Handles row click and delete click within the list
public final class PhotoClaimClickListener implements View.OnClickListener
{
    public final int kind;
    public final AssetAdapter adapter;
    /**
     * Fixed at construction. Opening indexes adapter.assets while deleting indexes
     * PhotoClaimFragment.claims, so both must be the same list.
     */
    public final int position;

    public PhotoClaimClickListener(AssetAdapter assetAdapter, int position, int kind)
    {
        this.kind = kind;
        adapter = assetAdapter;
        this.position = position;
    }


    @Override
    public final void onClick(View view) {
        int responseCode;

        switch (kind)
        {
        case 0: // '\0'
            adapter.openAsset(((PhotoClaim)adapter.assets.get(position)).getPhotoClaim());
            return;

        default:
            adapter.openAsset(((PhotoClaim)adapter.assets.get(position)).getPhotoClaim());
            return;

        case 1:
            final int pos = position;
            final FragmentActivity ctx = adapter.activity;

            // The server delete comes first, and the row is removed locally only on 200. Any
            // exception, including a bad index or a null uuid, shows the generic error and leaves
            // the list unchanged.
            try {
            //We are deleting a photoclaim (maps to an asset uuid on the server) to prevent orphans on the server
            String uuid =  ((PhotoClaim) PhotoClaimFragment.claims.get(pos)).getPhotoClaim().getUuid();

            //Attempt to delete the claim from rest side
            responseCode = ContentManager.getInstance().deletePhotoFromClaim(AppSession.userInfo.getEeClId(), uuid);

            } catch (Exception e) {
                e.printStackTrace();
                BiometricUtils.showUploadError(null, ctx);
                return;
            }

            //Act on the response from rest
            if (responseCode != 200) {

                //Show the error in feedback dialog
                BiometricUtils.showUploadError(null, ctx);

            } else {

                // pos is an int, so this removes by index, not by object.
                PhotoClaimFragment.claims.remove(pos);

                //Redraw the listview
                PhotoClaimFragment.adapter.notifyDataSetChanged();

                //toggle the footer state based on the size of the claims
                AppUtils.updateAlphaForList(PhotoClaimFragment.claims, PhotoClaimFragment.footerLayout);

                //handle the alerts if present
                if (PhotoClaimFragment.claims==null || PhotoClaimFragment.claims.size() < 1) {
                    if (!PhotoClaimFragment.photoAlert.shown) { //prevent overwriting the banner if already present
                        PhotoClaimFragment.photoAlert.message =  Strings.get("submitPhotoClaimValidationMessage");
                        PhotoClaimFragment.photoAlert.iconRes = R.string.fa_info_circle;
                        PhotoClaimFragment.alertHelper.showBanner(PhotoClaimFragment.actionErrorLayout, PhotoClaimFragment.photoAlert, PhotoClaimFragment.documentAlert);
                    }
                }

            }


            return;
        }
    }

}
