package disposables;

/** A handle on a running task or subscription that can be cancelled. */
public interface Disposable {
    void dispose();
}
