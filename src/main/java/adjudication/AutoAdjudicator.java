package adjudication;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import portal.aqua.claims.AdjudicationModal;
import portal.aqua.entities.Claim;
import portal.aqua.portal.R;

/**
 * State of one claim's auto-adjudication run. The service counter, both tick limits and
 * currentServiceIndex are static, so a second run would share and reset them.
 */
public final class AutoAdjudicator {
    public static int claimTickLimit;
    public int claimTicks = 0;
    public static int serviceTickLimit;
    public static int serviceTicks = 0;
    public AdjudicationModal dialog;
    public Claim claim;
    public String clientId;
    public AdjudicationTask adjudicationTask;
    public Timer timer;
    public static int currentServiceIndex = 0;
    public HashMap completedServices;

    /**
     * Called from the timer thread when either tick limit is reached. It stops the timer and the
     * running task, then resends the later services that are not marked done.
     */
    public static void finishOrContinue(AutoAdjudicator controller) {
        HashMap tracker = controller.completedServices;
        controller.timer.cancel();
        controller.adjudicationTask.cancel(true);

        // services after the current one that were already started are dropped from the queue
        List unfinishedQueue =
                new ArrayList(controller.claim.getClaimGroupServices().subList(currentServiceIndex + 1,
                        controller.claim.getClaimGroupServices().size()));
        // The queue is a copy, so each remove leaves the claim's own list, which the cancelled
        // task may still be reading, as it was. For example, with 5 services and
        // currentServiceIndex 1, the queue holds indices 2 to 4.
        for(Iterator serviceIterator = unfinishedQueue.iterator(); serviceIterator.hasNext(); ) {
            String entry = (String) serviceIterator.next();
            if(tracker.containsKey(entry) && (Boolean) tracker.get(entry)) {
                serviceIterator.remove();
            }
        }

        // When nothing remains, the claim detail opens directly. Either one is done on the main
        // thread.
        if(unfinishedQueue.size() > 0) {
            new Handler(Looper.getMainLooper()).post(() -> (new AdjudicationTask(controller, 0)).execute(new List[]{unfinishedQueue}));
        } else {
            new Handler(Looper.getMainLooper()).post(controller::openClaimDetail);
        }

    }

    public final void openClaimDetail() {
        // Acts only while the modal still has a dialog.
        if(this.dialog.getDialog() != null) {
            this.dialog.dismiss();
            Context activity = this.dialog.getContext();
            String claimId = claim.getId();
            RecyclerView data = ClaimSubmitFragment.listView;
            ClaimFragment page = new ClaimFragment();
            Bundle bundle = new Bundle();
            // The page receives the claim id under the "claimId" key.
            bundle.putString("claimId", claimId);
            page.setArguments(bundle);
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, page);
            transaction.addToBackStack("x");
            transaction.commit();
        }

    }
}
