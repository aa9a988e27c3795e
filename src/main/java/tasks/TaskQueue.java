package tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import portal.aqua.claims.AdjudicationModal;

/**
 * Main-thread queue of the adjudication modal: a message with arg1 = n marks service n as being
 * adjudicated, by fading in the n-th dot of the modal.
 */
public final class TaskQueue extends Handler {
    public final int kind;

    public TaskQueue(int kind) {
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        View root = AdjudicationModal.rootView;
        if (root == null) {
            return;
        }
        View dot = root.findViewById(msg.arg1);
        if (dot != null) {
            AdjudicationModal.fadeInAnimation.setDuration(500);
            dot.startAnimation(AdjudicationModal.fadeInAnimation);
        }
    }
}
