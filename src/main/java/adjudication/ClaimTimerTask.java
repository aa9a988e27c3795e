package adjudication;

import java.util.TimerTask;

/**
 * Runs once per second. The per-instance claimTicks and the shared serviceTicks count separately.
 * Either one reaching its limit is reset and triggers finishOrContinue, once a tick: the claim
 * limit returns before the service count.
 */
public final class ClaimTimerTask extends TimerTask {
    public final AutoAdjudicator controller;

    public ClaimTimerTask(AutoAdjudicator controller) {
        this.controller = controller;
    }

    public void run() {
        System.out.println("Claim Timer : [" + this.controller.claimTicks + "]");
        System.out.println("Service Timer : [" + AutoAdjudicator.serviceTicks + "]");
        ++this.controller.claimTicks;
        if(this.controller.claimTicks >= AutoAdjudicator.claimTickLimit) {
            this.controller.claimTicks = 0;
            AutoAdjudicator.finishOrContinue(this.controller);
            return;
        }

        ++AutoAdjudicator.serviceTicks;
        if(AutoAdjudicator.serviceTicks >= AutoAdjudicator.serviceTickLimit) {
            AutoAdjudicator.serviceTicks = 0;
            AutoAdjudicator.finishOrContinue(this.controller);
        }

    }
}
