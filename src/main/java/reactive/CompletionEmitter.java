package reactive;

/** The side a completable task uses to signal that it finished or failed. */
public interface CompletionEmitter {
    void onComplete();

    void onError(Throwable error);
}
