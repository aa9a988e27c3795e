package transition;

/** A running transition that can be stopped before it ends. */
public interface TransitionAnimation {
    void cancel();
}
