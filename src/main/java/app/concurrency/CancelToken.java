/*
 * Records a one-time cancellation and hands it to at most one listener. cancel sets the flag under
 * the lock but calls the listener outside it, with running set. setCancelListener waits until
 * running clears before changing the listener, so a listener is never swapped while its callback
 * runs. A listener set after cancellation is called at once by setCancelListener.
 */
package app.concurrency;

import signal.CancelListener;

public final class CancelToken {
    public boolean cancelled;
    public CancelListener listener;
    public boolean running;

    public final void cancel() {
        CancelListener listener;

        synchronized (this) {
            if (this.cancelled) {
                return;
            }
            this.cancelled = true;
            this.running = true;
            listener = this.listener;
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
        } finally {
            synchronized (this) {
                this.running = false;
                notifyAll();
            }
        }
    }

    public final void setCancelListener(CancelListener listener) {
        synchronized (this) {
            while (this.running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            // Setting the same listener again returns early, so it is not called a second time.
            if (this.listener == listener) {
                return;
            }
            this.listener = listener;
            // a listener set after cancellation is notified right away
            if (!cancelled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }
}
