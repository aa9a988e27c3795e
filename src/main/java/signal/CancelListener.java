package signal;

/** Told once when the operation it listens to is cancelled. */
public interface CancelListener {
    void onCancel();
}
