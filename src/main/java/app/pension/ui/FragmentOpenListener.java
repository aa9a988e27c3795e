/*
 * Opens a PensionApplicationFragment for the plan currently chosen on the owning PensionFragment,
 * replacing the main content and pushing the change onto the back stack.
 */
package app.pension.ui;

import portal.aqua.portal.R;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Mode 0 is attached to estimateButton and opens the fragment with true. Other modes, attached to applicationButton,
 * pass false.
 */
public final class FragmentOpenListener implements View.OnClickListener {
    public final PensionFragment fragment;
    public final int mode;

    public FragmentOpenListener(PensionFragment pensionFragment, int mode) {
        this.mode = mode;
        this.fragment = pensionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // selectedPlanId is read at tap time, not when the listener is built, so a plan
                // picked after onCreateView is still passed on.
                PensionApplicationFragment estimateFragment = new PensionApplicationFragment(this.fragment.selectedPlanId, true);
                // The view's context must be a FragmentActivity; any other context makes this cast
                // throw ClassCastException.
                FragmentManager supportFragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                // Adding the transaction to the back stack under "penApp" lets Back return to the
                // plan list.
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, estimateFragment).addToBackStack("penApp").commit();
                return;
            default:
                PensionApplicationFragment applicationFragment = new PensionApplicationFragment(this.fragment.selectedPlanId, false);
                FragmentManager supportFragmentManager2 = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
                supportFragmentManager2.beginTransaction().replace(R.id.content_frame, applicationFragment).addToBackStack("penApp").commit();
                return;
        }
    }
}
