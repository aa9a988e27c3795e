package portal.aqua.claims;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Claim;
import portal.aqua.entities.ClaimAdjudicateResponse;
import portal.aqua.rest.ContentManager;

/**
 *
 * Adjudicates the services of a claim one by one. When the claim or service
 * timeout is reached, the services not yet adjudicated are queued instead.
 *
 */
public class SubmissionProcessWatcher {

    private Claim claim;

    public static int currentServiceTime = 0;
    public static int lastSend = 0;

    private Timer mGeneralTimer;

    public int claimGeneralSubmissionTime = 0;

    public static int sClaimTimeOut;
    public static int sServiceTimeOut;

    private AdjudicationModal mModal;

    public SubmissionProcessWatcher(){

    }

    public LongOperation mLongOperation = new LongOperation();

    /**
     * Adjudicates the claim's services in list order on a background thread. The first call that
     * throws ends the loop, and the exception text becomes the task result.
     */
    class LongOperation extends AsyncTask<Integer, Integer, String> {

        ClaimAdjudicateResponse response;

        @Override
        protected String doInBackground(Integer... intParams) {

            addGeneralTimeWatcher();

            lastSend = 0;
            for(int i = 0; i < claim.getClaimGroupServices().size(); i++)
            {

                // The service is marked as started before the cancel check, so adjudicateAll never
                // queues it again, even when cancelling stops it before it is sent.
                processingStatusMap.put(claim.getClaimGroupServices().get(i),true);

                // Each service gets a fresh service-timeout window, while the claim counter keeps
                // running across all services.
                currentServiceTime = 0;

                if (isCancelled())
                    break;


                response = null;
                Message message = new Message();
                message.arg1 = i;
                message.obj = new Object();
                // arg1 carries the index of the service now being sent to the modal's handler.
                AdjudicationModal.workerQueue.sendMessage(message);

                // Only services after lastSend are queued by adjudicateAll when a timeout fires.
                lastSend = i;

                try {
                    ContentManager cm = new ContentManager();
                    response = cm.claimServiceAutoAdjudicate(mEeClId, claim.getId(), claim.getClaimGroupServices().get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed service is unmarked and lastSend set before it, so adjudicateAll
                    // queues it with the rest.
                    processingStatusMap.remove(claim.getClaimGroupServices().get(i));
                    lastSend = i - 1;
                    return e.toString();
                }


            }

            return "Done";

        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // After a timeout cancels this task, adjudicateAll takes care of dismissing the modal
            // instead.
            if(!isCancelled()) {
               dismissModal();
            }

        }

    }



    private String mEeClId;
    private HashMap<String, Boolean> processingStatusMap = new HashMap<>();

    public void setClaim(String eeClId, Claim claim, AdjudicationModal modal) {
        this.claim = claim;
        mEeClId = eeClId;
        mModal = modal;

        startAdjudicationProcess();
    }

    /**
     * Ticks once a second, starting immediately. Any earlier timer is cancelled first so only one
     * counts at a time. When either counter reaches its limit, the counter is reset and
     * adjudicateAll runs, once even when both reach their limits in the same tick.
     */
    public void addGeneralTimeWatcher() {
        if (mGeneralTimer != null) {
            mGeneralTimer.cancel();
        }

        mGeneralTimer = new Timer();
        mGeneralTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                System.out.println("Claim Timer : [" + claimGeneralSubmissionTime + "]");
                System.out.println("Service Timer : [" + currentServiceTime + "]");
                claimGeneralSubmissionTime++;
                if (claimGeneralSubmissionTime >= sClaimTimeOut) {
                    claimGeneralSubmissionTime = 0;
                    adjudicateAll();
                    return;
                }


                currentServiceTime++;
                if (currentServiceTime >= sServiceTimeOut) {
                    currentServiceTime = 0;
                    adjudicateAll();
                }
            }
        }, 0 , 1000);
    }

    /**
     * Stops the timer and the running task, then queues every service after lastSend that is not
     * yet marked as started. If nothing remains, it only dismisses the modal.
     */
    private void adjudicateAll() {
        mGeneralTimer.cancel();
        mLongOperation.cancel(true);

        // A copy of the services after lastSend, so removing through its iterator leaves the
        // claim's own list, which the cancelled task may still be reading, as it was.
        List<String> services = new ArrayList<>(claim.getClaimGroupServices().subList(lastSend + 1, claim.getClaimGroupServices().size()));

        Iterator<String> services_iterator = services.iterator();
        while (services_iterator.hasNext()){
            String serviceId = services_iterator.next();
            if (processingStatusMap.containsKey(serviceId) && processingStatusMap.get(serviceId))
                services_iterator.remove();
        }

        // This runs on the timer thread, so the task is started, or the modal dismissed, on the
        // main thread.
        if(services.size() > 0) {
            new Handler(Looper.getMainLooper()).post(() -> new AdjudicateAll().execute(services));
        } else {
            new Handler(Looper.getMainLooper()).post(this::dismissModal);
        }

    }

    /**
     * Defaults are 30 s per service and 60 s per claim. Only positive menu values replace them.
     */
    public void startAdjudicationProcess() {
        sServiceTimeOut = 30;
        sClaimTimeOut = 60;

        if (PersistenceHelper.menu != null) {
            if (PersistenceHelper.menu.getServiceAdjudicationWaitTime() > 0) {
                sServiceTimeOut = PersistenceHelper.menu.getServiceAdjudicationWaitTime();
            }

            if (PersistenceHelper.menu.getClaimAdjudicationWaitTime() > 0) {
                sClaimTimeOut = PersistenceHelper.menu.getClaimAdjudicationWaitTime();
            }
        }

        mLongOperation.execute();
    }

    /**
     * Does nothing, not even the fragment change, when the modal has no dialog.
     */
    public void dismissModal() {
        if(mModal.getDialog() == null){
            return;
        }
        mModal.dismiss();
        SubmissionFragment.changeFragment(mModal.getContext(), claim.getId(), 1);
    }

    /**
     * Queues the remaining services. The modal is dismissed before any request is sent, and the
     * loop stops at the first failure.
     */
    class AdjudicateAll extends AsyncTask<List<String>, Integer, String> {

        ClaimAdjudicateResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissModal();
        }

        @Override
        protected String doInBackground(List<String>... lists) {

            for(int i = 0; i < lists[0].size(); i++) {

                response = null;

                try {
                    ContentManager cm = new ContentManager();
                    cm.claimServiceAutoAdjudicateQueue(mEeClId, claim.getId(), lists[0].get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }

            return "Done";
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);


        }
    }

}
