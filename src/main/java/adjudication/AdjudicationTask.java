/*
 * Runs a claim's service adjudication requests on a background thread in one of two modes. Mode 0
 * takes a list of service entries and sends each one through claimServiceAutoAdjudicateQueue. Any
 * other mode starts a one-second ClaimTimerTask on the controller, then sends each of the claim's
 * group services in order through claimServiceAutoAdjudicate. Before each request it marks the
 * service in completedServices, posts its index to AdjudicationModal.workerQueue, and updates the
 * shared AutoAdjudicator counters that the timer reads. The claim detail opens before the run in
 * mode 0, and after a full uncancelled run otherwise.
 */
package adjudication;

import android.os.AsyncTask;
import android.os.Message;

import java.util.List;
import java.util.Timer;

import portal.aqua.claims.AdjudicationModal;
import portal.aqua.rest.ContentManager;

public final class AdjudicationTask extends AsyncTask {

    public final int mode;
    public final AutoAdjudicator controller;

    public AdjudicationTask(AutoAdjudicator controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // In mode 0 the detail opens before any request is sent, because onPostExecute does
        // nothing for that mode.
        switch(this.mode) {
            case 0:
                this.controller.openClaimDetail();
        }

    }

    @Override
    public String doInBackground(Object[] params) {
        String result = null;
        switch(this.mode) {
            case 0:
                // params[0] must be a List of String entries, such as the queue that
                // finishOrContinue builds.
                List queue = (List) params[0];
                int i = 0;

                // The first failure ends the loop and returns the exception text, and the later
                // entries are never tried. For example, with three entries where the second
                // throws, only the first is sent.
                while(true) {
                    if(i >= queue.size()) {
                        result = "Done";
                    } else {
                        try {
                            new ContentManager().claimServiceAutoAdjudicateQueue(this.controller.clientId, this.controller.claim.getId(), (String) queue.get(i));
                            ++i;
                            continue;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            result = ex.toString();
                        }
                    }
                    break;
                }

                break;
            default:
                // The earlier timer is cancelled so only one ClaimTimerTask ticks for this
                // controller. The new one runs at once and then every 1000 ms.
                if(this.controller.timer != null) {
                    this.controller.timer.cancel();
                }

                this.controller.timer = new Timer();
                this.controller.timer.scheduleAtFixedRate(new ClaimTimerTask(this.controller), 0L, 1000L);
                AutoAdjudicator.currentServiceIndex = 0;

                result = "Done";
                int index = 0;
                while(index < this.controller.claim.getClaimGroupServices().size()) {
                    // Resetting serviceTicks for each service makes the service limit count time
                    // on the current service only.
                    AutoAdjudicator.serviceTicks = 0;
                    if (this.isCancelled()) {
                        break;
                    } else {
                        this.controller.completedServices.put(this.controller.claim.getClaimGroupServices().get(index), Boolean.TRUE);
                        Message msg = new Message();
                        msg.arg1 = index;
                        msg.obj = new Object();
                        AdjudicationModal.workerQueue.sendMessage(msg);
                        AutoAdjudicator.currentServiceIndex = index;

                        try {
                            new ContentManager().claimServiceAutoAdjudicate(this.controller.clientId, this.controller.claim.getId(), this.controller.claim.getClaimGroupServices().get(index));
                            ++index;
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                            // The failed service is unmarked and the index set before it, so
                            // finishOrContinue resends it with the rest.
                            this.controller.completedServices.remove(this.controller.claim.getClaimGroupServices().get(index));
                            AutoAdjudicator.currentServiceIndex = index - 1;
                            result = ex2.toString();
                            break;
                        }
                    }
                }
        }

        // When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        switch(this.mode) {
            case 0:
                return;
            default:
                // After a cancel or a failure, finishOrContinue decides whether to open the detail
                // or resend the remaining services.
                if(!this.isCancelled() && "Done".equals(result)) {
                    this.controller.openClaimDetail();
                }
        }
    }

}
