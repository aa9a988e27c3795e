package reactive;

/** The side a Single's creator uses to hand over its single value or error. */
public interface ResultEmitter<T> {
    void onSuccess(T value);

    void onError(Throwable error);
}
