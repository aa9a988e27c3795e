/*
 * Completion callback that picks a branch by index. Both branches call empty methods, and an index
 * other than 0 or 1 falls through the switch and does nothing.
 */
package app.claims.handler;

import app.listeners.CompletionCallback;

public final class DoneCallback implements CompletionCallback {
    public final int index;



    public DoneCallback(int index){
        this.index = index;
    }

    // no-op for mode 0
    private void noopOne() {
    }

    // no-op for mode 1
    private void noopTwo() {
    }

    @Override
    public final void onComplete() {
        switch (index){
            case 0: {
                noopOne();
                break;
            }
            case 1: {
                noopTwo();
                break;
            }
        }
    }
}
