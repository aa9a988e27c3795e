package app.listeners;

/** Told when an attachment picker closes without a result (cancelled or done). */
public interface CompletionCallback {
    void onComplete();
}
