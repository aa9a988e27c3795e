/*
 * Handles two click actions chosen by an action code. Code 0 belongs to PhotoListFragment's add
 * button: it asks ContentManager whether the current claim is still editable and stores the answer
 * on that fragment. An editable claim then opens the handler's ClaimPhotosFragment in the main
 * content frame; otherwise the top back stack entry is popped and a retry alert is shown. Any
 * other code pops two fragments from the adjudication claims history screen's activity.
 */
package app.claims2;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import app.biometric.BiometricUtils;
import app.session.SessionTimer;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;
import portal.aqua.entities.ClaimProperties;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

public final class ClaimClickListener implements View.OnClickListener
{
    public final int action;
    /**
     * The fragment type must match the action code: PhotoListFragment for 0 and
     * adjudication.ClaimsHistoryFragment otherwise, or the casts below throw.
     */
    public final Fragment fragment;

    public ClaimClickListener(Fragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        int action = this.action;
        Fragment fragment = this.fragment;
        switch(action)
        {
            case 0:
                // PhotoListFragment: Add document / Claim edit check
                PhotoListFragment photoListFragment = (PhotoListFragment)fragment;
                ContentManager manager;
                try
                {
                    manager = ContentManager.getInstance();
                    // Both the signed-in user's client id and the static
                    // ClaimPhotosFragment.claimEntry must be set before this click, or the lookup
                    // throws before reaching the catch.
                    ClaimProperties claimProperties = manager.getClaimProperties(AppSession.userInfo.getEeClId(), ClaimPhotosFragment.claimEntry.getId());

                    if(claimProperties != null)
                    {
                        boolean claimEditable = claimProperties.getClaimEditable();
                        photoListFragment.claimEditable = claimEditable;
                        boolean claimDeletable = claimProperties.getClaimDeletable();
                    }
                    else
                    {
                        // Missing claim properties are treated the same as a non-editable claim.
                        photoListFragment.claimEditable = false;
                    }
                }
                catch(IOException e)
                {
                    // An IOException from the lookup counts as not editable, so the alert is shown.
                    photoListFragment.claimEditable = false;
                }

                if(photoListFragment.claimEditable)
                {
                    // Using app.claims.handler.ClaimPhotosFragment
                    Context context = photoListFragment.getContext();
                    String claimId = ClaimPhotosFragment.claimEntry.getId();
                    app.claims.handler.ClaimPhotosFragment photosFragment = new app.claims.handler.ClaimPhotosFragment(claimId, false);
                    // The fragment's context is cast to FragmentActivity, so the fragment must be
                    // attached to one at click time.
                    FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.content_frame, photosFragment);
                    // The back stack entry is named after the fragment class, so it can later be
                    // popped by that name.
                    transaction.addToBackStack(app.claims.handler.ClaimPhotosFragment.class.getName());
                    transaction.commit();
                }
                else
                {
                    FragmentActivity activity = photoListFragment.getActivity();
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The current screen is popped first, so the alert appears over the previous
                    // one.
                    fm.popBackStack();
                    String sorryTryAgain = Strings.get("sorryTryAgain");
                    BiometricUtils.showAlert(SessionTimer.instance, null, sorryTryAgain);
                }
                break;
            default:
                adjudication.ClaimsHistoryFragment claimsFragment = (adjudication.ClaimsHistoryFragment)fragment;
                FragmentActivity activity = claimsFragment.getActivity();
                // The count of 2 removes two entries from the activity's fragment stack in one
                // step.
                AppUtils.popFragments(2, activity);
                break;
        }
    }
}
