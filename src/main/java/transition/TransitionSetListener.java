/*
 * Listener with two modes. The no-argument form (mode 1) is the set-wide counter: it starts
 * animators on the first child start and ends the set after the last child ends. The one-argument
 * form (mode 0) starts the held transition when the one it listens to ends.
 */
package transition;

public final class TransitionSetListener extends TransitionListenerAdapter
{
    /**
     * In mode 1 this is the owning set, assigned by TransitionSet.start after construction; in
     * mode 0 it is the next transition to start.
     */
    public Transition transitionSet;
    public final int mode;
    
    @Override
    public void onTransitionStart(final Transition transition) {
        switch (mode) {
            case 1: {
                final TransitionSet transitionSet = (TransitionSet)this.transitionSet;
                if (!transitionSet.started) {
                    transitionSet.startAnimators();
                    transitionSet.started = true;
                }
                return;
            }
            default: {}
        }
    }
    
    @Override
    public final void onTransitionEnd(final Transition transition) {
        switch (mode) {
            case 1: {
                final TransitionSet transitionSet = (TransitionSet)this.transitionSet;
                --transitionSet.pendingChildren;
                if (transitionSet.pendingChildren == 0) {
                    transitionSet.started = false;
                    transitionSet.endTransition();
                }
                // Detaching means a later run of this child cannot decrement the count again.
                transition.removeListener(this);
                return;
            }
            default: {
                this.transitionSet.start();
                transition.removeListener(this);
            }
        }
    }
    
    public TransitionSetListener(final Transition transitionSet) {
        super();
        this.mode = 0;
        this.transitionSet = transitionSet;
    }
    
    public TransitionSetListener() {
        super();
        this.mode = 1;
    }
}
