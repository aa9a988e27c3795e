/*
 * Groups child transitions and plays them either all at once or one after another. Settings
 * applied to the set are pushed to every current child. changeFlags remembers which of
 * interpolator, ordering, path motion and propagation were set, so addTransition gives later
 * children the same values. start hangs one counting listener on every child and ends the set when
 * the count reaches zero; sequential mode also links each child to the next. Capture, pause,
 * resume, cancel, target and clone calls are forwarded child by child.
 */
package transition;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import app.work.UploadRequest;
import com.bumptech.glide.GlideEnumSupport;
import android.support.v4.media.session.CursorQuery;
import solver.TextJoiner;

public class TransitionSet extends Transition
{
    /**
     * Counts the children that have not ended in the current run; start sets it, and the shared
     * mode-1 listener decrements it.
     */
    public int pendingChildren;
    public ArrayList<Transition> transitions;
    /**
     * True by default; false chains the children so each starts only after the previous one ends.
     */
    public boolean playTogether;
    /**
     * Limits startAnimators to one call per run: the first child start sets it, and the last child
     * end clears it.
     */
    public boolean started;
    /**
     * Bit flags: 0x1 interpolator, 0x2 ordering, 0x4 path motion, 0x8 propagation. Bits are only
     * ever set, never cleared.
     */
    public int changeFlags;
    
    public TransitionSet() {
        this.transitions = new ArrayList<Transition>();
        this.playTogether = true;
        this.started = false;
        this.changeFlags = 0;
    }
    
    /**
     * A negative duration is stored on the set but not pushed to the children, so they keep their
     * own; for example, -1 changes nothing below the set.
     */
    @Override
    public final void setDuration(final long duration) {
        this.duration = duration;
        if (this.duration >= 0L) {
            final ArrayList<Transition> transitions = this.transitions;
            if (transitions != null) {
                for (int size = transitions.size(), i = 0; i < size; ++i) {
                    this.transitions.get(i).setDuration(duration);
                }
            }
        }
    }
    
    @Override
    public final void start() {
        // An empty set starts and ends immediately without waiting on any child.
        if (this.transitions.isEmpty()) {
            this.startAnimators();
            this.endTransition();
            return;
        }
        final TransitionSetListener transitionSetListener = new TransitionSetListener();
        transitionSetListener.transitionSet = this;
        final Iterator<Transition> iterator = this.transitions.iterator();
        while (iterator.hasNext()) {
            iterator.next().addSetListener(transitionSetListener);
        }
        // With three children, endTransition fires on the third child end.
        this.pendingChildren = this.transitions.size();
        if (!this.playTogether) {
            // Chain the children so each one starts when the previous one ends.
            for (int i = 1; i < this.transitions.size(); ++i) {
                // For children A, B and C, A gets a listener that starts B and B gets one that
                // starts C; only A is started below.
                this.transitions.get(i - 1).addSetListener(new TransitionSetListener(this.transitions.get(i)));
            }
            final Transition transition = this.transitions.get(0);
            if (transition != null) {
                transition.start();
            }
        }
        else {
            final Iterator<Transition> iterator2 = this.transitions.iterator();
            while (iterator2.hasNext()) {
                iterator2.next().start();
            }
        }
    }
    
    /**
     * Appends a child, makes this set its parent and replays inherited settings. Duration is
     * replayed when it is non-negative, and the rest only for flags already set, so a child added
     * after setInterpolator still gets the interpolator.
     */
    public final void addTransition(final Transition value) {
        this.transitions.add(value);
        value.parent = this;
        if (this.duration >= 0L) {
            value.setDuration(this.duration);
        }
        if ((this.changeFlags & 0x1) != 0x0) {
            value.setInterpolator(this.interpolator);
        }
        if ((this.changeFlags & 0x2) != 0x0) {
            value.setOrdering();
        }
        if ((this.changeFlags & 0x4) != 0x0) {
            value.setPathMotion(this.pathMotion);
        }
        if ((this.changeFlags & 0x8) != 0x0) {
            value.setPropagation(this.propagation);
        }
    }
    
    @Override
    public final void setInterpolator(final TimeInterpolator interpolator) {
        // The flag is set first so children added later inherit the interpolator too.
        this.changeFlags |= 0x1;
        if (this.transitions != null) {
            for (int size = this.transitions.size(), i = 0; i < size; ++i) {
                this.transitions.get(i).setInterpolator(interpolator);
            }
        }
        this.interpolator = interpolator;
    }
    
    @Override
    public final void setPropagation(final GlideEnumSupport propagation) {
        this.propagation = propagation;
        this.changeFlags |= 0x8;
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).setPropagation(propagation);
        }
    }
    
    @Override
    public final void setPathMotion(final CursorQuery pathMotion) {
        // Unlike the other setters, path motion is stored through the superclass rather than by
        // direct assignment.
        super.setPathMotion(pathMotion);
        this.changeFlags |= 0x4;
        if (this.transitions != null) {
            for (int i = 0; i < this.transitions.size(); ++i) {
                this.transitions.get(i).setPathMotion(pathMotion);
            }
        }
    }
    
    @Override
    public final void setOrdering() {
        this.changeFlags |= 0x2;
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).setOrdering();
        }
    }
    
    /**
     * Only the set's own delay changes here; children receive it when createAnimators runs.
     */
    @Override
    public final void setStartDelay(final long startDelay) {
        this.startDelay = startDelay;
    }
    
    /**
     * Each child is appended on its own line, indented two more spaces than the set.
     */
    @Override
    public final String toStringWithIndent(final String indent) {
        String s = super.toStringWithIndent(indent);
        for (int i = 0; i < this.transitions.size(); ++i) {
            s = TextJoiner.withSeparator(s, "\n").append(this.transitions.get(i).toStringWithIndent(indent + "  ")).toString();
        }
        return s;
    }
    
    /**
     * Forwarded to every child with no target check, unlike start and end capture.
     */
    @Override
    public final void captureValues(final TransitionValues transitionValues) {
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).captureValues(transitionValues);
        }
    }
    
    @Override
    public final void captureStartValues(final TransitionValues transitionValues) {
        // Only children that accept the view capture it, and each of them is recorded in
        // targetedTransitions.
        if (this.isValidTarget(transitionValues.view)) {
            for (final Transition transition : this.transitions) {
                if (transition.isValidTarget(transitionValues.view)) {
                    transition.captureStartValues(transitionValues);
                    transitionValues.targetedTransitions.add(transition);
                }
            }
        }
    }
    
    @Override
    public final void captureEndValues(final TransitionValues transitionValues) {
        // Uses the same filtering as start capture, applied to end values.
        if (this.isValidTarget(transitionValues.view)) {
            for (final Transition transition : this.transitions) {
                if (transition.isValidTarget(transitionValues.view)) {
                    transition.captureEndValues(transitionValues);
                    transitionValues.targetedTransitions.add(transition);
                }
            }
        }
    }
    
    @Override
    public final Transition clone() {
        final TransitionSet set = (TransitionSet)super.clone();
        // A fresh list of cloned children, each reparented to the copy, keeps the copy's children
        // separate from this set's.
        set.transitions = new ArrayList<Transition>();
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            final Transition clone = this.transitions.get(i).clone();
            set.transitions.add(clone);
            clone.parent = set;
        }
        return set;
    }
    
    @Override
    public final void createAnimators(final ViewGroup sceneRoot, final UploadRequest startValues, final UploadRequest endValues, final ArrayList startValuesList, final ArrayList endValuesList) {
        final long startDelay = this.startDelay;
        final int size = this.transitions.size();
        for (int i = 0; i < size; ++i) {
            final Transition transition = this.transitions.get(i);
            // In sequential mode only the first child inherits the set's delay.
            if (startDelay > 0L && (this.playTogether || i == 0)) {
                // A child delay adds to the set's delay: a set delay of 100 with a child delay of
                // 50 gives 150, while a child delay of 0 gives 100.
                final long childStartDelay = transition.startDelay;
                if (childStartDelay > 0L) {
                    transition.setStartDelay(childStartDelay + startDelay);
                }
                else {
                    transition.setStartDelay(startDelay);
                }
            }
            transition.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }
    
    /**
     * The set resumes itself before its children; pause below follows the same order.
     */
    @Override
    public final void resume(final View view) {
        super.resume(view);
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).resume(view);
        }
    }
    
    @Override
    public final void pause(final View view) {
        super.pause(view);
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).pause(view);
        }
    }
    
    /**
     * Delegates to the superclass and returns this set for chaining.
     */
    @Override
    public final Transition removeListener(final TransitionListener transitionListener) {
        super.removeListener(transitionListener);
        return this;
    }
    
    /**
     * The view is targeted by every child as well as by the set itself.
     */
    @Override
    public final void addTarget(final View view) {
        for (int i = 0; i < this.transitions.size(); ++i) {
            this.transitions.get(i).addTarget(view);
        }
        this.targets.add(view);
    }
    
    @Override
    public final void removeTarget(final View view) {
        for (int i = 0; i < this.transitions.size(); ++i) {
            this.transitions.get(i).removeTarget(view);
        }
        this.targets.remove(view);
    }
    
    /**
     * Cancels the set first, then each child.
     */
    @Override
    public final void cancel() {
        super.cancel();
        for (int size = this.transitions.size(), i = 0; i < size; ++i) {
            this.transitions.get(i).cancel();
        }
    }
}
