/*
 * Handles taps on the action rows of a claim-history list, choosing what to open for one claim
 * entry by an action code fixed at construction. Code 0 either exports the claim as a PDF through
 * the main activity or shows the cheque explanation screen. Codes 1 to 4 open the receipts screen
 * through the adapter's static helper, each with a different set of flags. Any other code opens
 * the photos screen. Screens replace the content frame and go on the back stack, which needs the
 * adapter's context to be a FragmentActivity.
 */
package app.claims2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.assets.BackgroundTask;
import app.claims.ClaimEobFragment;
import app.ui.booklets.FileBodySource;
import portal.aqua.entities.ClaimHistoryEntry;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public final class ClaimActionListener implements View.OnClickListener {
    /**
     * Set by ClaimHistoryAdapter.addActionButton, which passes only 0 to 5; the switch below reads
     * it on every tap.
     */
    public final int actionType;
    public final ClaimHistoryAdapter adapter;
    public final ClaimHistoryEntry entry;

    public ClaimActionListener(
            ClaimHistoryAdapter claimHistoryAdapter,
            ClaimHistoryEntry claimHistoryEntry,
            int actionType2
    ) {
        this.actionType = actionType2;
        this.adapter = claimHistoryAdapter;
        this.entry = claimHistoryEntry;
    }

    @Override
    public final void onClick(View view) {
        // Codes 1 to 4 differ only in the flags passed as (readOnly, referralMode, submitted): 1
        // gives (false, false, true), 2 gives (false, true, true), 3 gives (true, false, false)
        // and 4 gives (true, true, false).
        switch (this.actionType) {
            case 0: {
                Context context = adapter.context;
                ClaimHistoryEntry claimEntry = entry;
                // When the entry does not use the new cheque display, the claim is saved as a PDF;
                // otherwise the cheque explanation screen opens for this claim and cheque.
                if (!claimEntry.isShowNewChequeDisplay()) {
                    // Create the claim's PDF document through the main activity
                    String claimId = claimEntry.getId();
                    // The file name is the claim id plus the extension, so an id of "A7" gives
                    // "A7.pdf".
                    String fileName = claimEntry.getId() + ".pdf";
                    // MainActivity.instance may be null. The task is built anyway, but the
                    // document is only started when an instance exists, so otherwise the click
                    // does nothing.
                    MainActivity mainActivity = MainActivity.instance;
                    BackgroundTask task = new BackgroundTask(mainActivity, new FileBodySource(claimId, 4));
                    if (mainActivity != null) {
                        mainActivity.startCreateDocument(fileName, task);
                    }
                } else {
                    String claimId = claimEntry.getId();
                    String chequeId = claimEntry.getChequeId();
                    ClaimEobFragment claimEobFragment = new ClaimEobFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("CLAIM_ID", claimId);
                    bundle.putString("CHEQUE_ID", chequeId);
                    // Arguments are attached before the transaction, so the fragment already has
                    // both ids when it is created.
                    claimEobFragment.setArguments(bundle);
                    // The cast throws ClassCastException if the adapter was built with a context
                    // that is not a FragmentActivity.
                    FragmentActivity activity = (FragmentActivity) context;
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                    backStackRecord.replace(R.id.content_frame, claimEobFragment);
                    // Putting the screen on the back stack makes Back return to the claim history
                    // list.
                    backStackRecord.addToBackStack("x");
                    backStackRecord.commit();
                }
                return;
            }
            case 1: {
                ClaimHistoryAdapter claimHistoryAdapter = this.adapter;
                Context context = claimHistoryAdapter.context;
                String id = this.entry.getId();
                ClaimHistoryAdapter.openClaimFragment(context, id, false, false, true);
                return;
            }
            case 2: {
                ClaimHistoryAdapter claimHistoryAdapter = this.adapter;
                Context context = claimHistoryAdapter.context;
                String id = this.entry.getId();
                ClaimHistoryAdapter.openClaimFragment(context, id, false, true, true);
                return;
            }
            case 3: {
                ClaimHistoryAdapter claimHistoryAdapter = this.adapter;
                Context context = claimHistoryAdapter.context;
                String id = this.entry.getId();
                ClaimHistoryAdapter.openClaimFragment(context, id, true, false, false);
                return;
            }
            case 4: {
                ClaimHistoryAdapter claimHistoryAdapter = this.adapter;
                Context context = claimHistoryAdapter.context;
                String id = this.entry.getId();
                ClaimHistoryAdapter.openClaimFragment(context, id, true, true, false);
                return;
            }
            // Reached by code 5, the photos row, and by any other code.
            default: {
                ClaimHistoryAdapter claimHistoryAdapter = this.adapter;
                FragmentActivity activity = claimHistoryAdapter.activity;
                ClaimPhotosFragment claimPhotosFragment = new ClaimPhotosFragment();
                // The screen starts with an empty photo list and cannot be edited; the adapter's
                // activity receives its callbacks.
                claimPhotosFragment.photos = new ArrayList();
                claimPhotosFragment.claimEditable = false;
                claimPhotosFragment.listener = activity;
                // claimEntry is a static field, so it holds this entry for any ClaimPhotosFragment
                // until it is set again.
                ClaimPhotosFragment.claimEntry = this.entry;
                Context context = claimHistoryAdapter.context;
                FragmentActivity hostActivity = (FragmentActivity) context;
                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                backStackRecord.replace(R.id.content_frame, claimPhotosFragment);
                backStackRecord.addToBackStack("x");
                backStackRecord.commit();
                return;
            }
        }
    }
}
