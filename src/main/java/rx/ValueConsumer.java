package rx;

/** A callback that takes one value. */
public interface ValueConsumer {
    void accept(Object value);
}
