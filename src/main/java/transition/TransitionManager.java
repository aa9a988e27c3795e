/*
 * Starts a delayed transition on a scene root. The given or default transition is cloned,
 * transitions already running on that root are paused, and a listener is attached to the root for
 * attach-state and pre-draw events. Running transitions are kept per thread in a weakly held
 * Position, and pendingTransitions blocks a second start on a root that already has one queued.
 */
package transition;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import collection.Position;

public abstract class TransitionManager {
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingTransitions;
    public static final AutoTransition defaultTransition;

    static {
        // The default set plays its three children in sequence rather than together: a fade, a
        // bounds change, then another fade.
        final AutoTransition autoTransition = new AutoTransition();
        autoTransition.playTogether = false;
        autoTransition.addTransition(new Fade(2));
        autoTransition.addTransition(new ChangeBounds());
        autoTransition.addTransition(new Fade(1));
        defaultTransition = autoTransition;
        runningTransitions = new ThreadLocal();
        pendingTransitions = new ArrayList();
    }

    public static void beginDelayedTransition(final ViewGroup viewGroup, Transition transition) {
        // Roots that already have a queued transition, or have not been laid out yet, get nothing.
        if (TransitionManager.pendingTransitions.contains(viewGroup) || !viewGroup.isLaidOut()) {
            return;
        }
        TransitionManager.pendingTransitions.add(viewGroup);
        if (transition == null) {
            transition = TransitionManager.defaultTransition;
        }
        // Work continues on a clone rather than on the caller's instance or the shared default
        // instance.
        final Transition clone = transition.clone();
        final ArrayList list = (ArrayList) getRunningTransitions().getOrDefault(viewGroup, null);
        if (list != null && list.size() > 0) {
            final Iterator<Transition> iterator = list.iterator();
            while (iterator.hasNext()) {
                iterator.next().pause(viewGroup);
            }
        }
        clone.playTransition(viewGroup, true);
        // Any scene already tagged on the root is rejected.
        if (viewGroup.getTag(R.id.transition_current_scene) != null) {
            throw new ClassCastException();
        }
        viewGroup.setTag(R.id.transition_current_scene, (Object)null);
        final TransitionAttachListener transitionAttachListener = new TransitionAttachListener();
        transitionAttachListener.transition = clone;
        transitionAttachListener.viewGroup = viewGroup;
        viewGroup.addOnAttachStateChangeListener(transitionAttachListener);
        viewGroup.getViewTreeObserver().addOnPreDrawListener(transitionAttachListener);
    }

    /**
     * Returns this thread's running-transition Position. If none was stored or the weak reference
     * has been cleared, a new empty one is created and stored.
     */
    public static Position getRunningTransitions() {
        final ThreadLocal runningTransitions = TransitionManager.runningTransitions;
        final Reference reference = (WeakReference) runningTransitions.get();
        if (reference != null) {
            final Position position = (Position) reference.get();
            if (position != null) {
                return position;
            }
        }
        final Position referent = new Position(0);
        runningTransitions.set(new WeakReference<>(referent));
        return referent;
    }
}
