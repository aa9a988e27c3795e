/*
 * Handles the payee actions of a ClaimEobFragment, choosing by the index it was built with. Index
 * 0 saves a claim cheque PDF through the main activity. Any other index opens a
 * ClaimEobSummaryFragment for the shared static payee over the current content. It reads claimId,
 * chequeId, context and the patient name from the fragment it holds.
 */
package app.claims;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.assets.BackgroundTask;
import app.requests.ClaimChequeKey;

import portal.aqua.portal.R;
import portal.aqua.entities.ClaimEOBPayee;
import portal.aqua.portal.MainActivity;

public final class PayeeActionListener implements View.OnClickListener {

	public final ClaimEobFragment fragment;
	public final int index;

	public PayeeActionListener (ClaimEobFragment fragment, int index) {
		this.index = index;
		this.fragment = fragment;
	}

	@Override
	public void onClick (View v) {

		ClaimEOBPayee payee;

		if (index == 0) {
			// For example, claimId "A" and chequeId "B" give "A_B.pdf".
			String fileName = fragment.claimId + "_" + fragment.chequeId + ".pdf";
			MainActivity activity = MainActivity.instance;
			BackgroundTask task = new BackgroundTask (activity, new ClaimChequeKey (fragment.claimId, fragment.chequeId));
			// The task is built before this check, but document creation starts only when
			// MainActivity.instance is non-null.
			if (activity != null) {
				activity.startCreateDocument (fileName, task);
			}
		} else {
			payee = ClaimEobFragment.payee;

			String claimant = fragment.getPatientName ();
			ClaimEobSummaryFragment summaryFragment = new ClaimEobSummaryFragment ();
			summaryFragment.payee = payee;
			summaryFragment.claimant = claimant;
			// ClaimEobFragment.payee must already be set, because isEstimate is called on it
			// directly.
			summaryFragment.estimate = payee.isEstimate ();

			FragmentActivity mainActivity = (FragmentActivity)fragment.context;

			FragmentManager fm = mainActivity.getSupportFragmentManager ();
			FragmentTransaction ft = fm.beginTransaction ();
			// add rather than replace keeps the EOB fragment underneath, and the back stack entry
			// lets Back remove the summary.
			ft.add (R.id.content_frame, summaryFragment);
			ft.addToBackStack ("x");
			ft.commit ();

		}



	}
}
