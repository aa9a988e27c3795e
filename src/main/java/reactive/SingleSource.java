package reactive;

/** Anything a SingleObserver can subscribe to; {@link Single} is the usual one. */
public interface SingleSource<T> {
    void subscribe(SingleObserver<? super T> observer);
}
