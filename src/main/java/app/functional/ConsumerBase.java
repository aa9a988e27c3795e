package app.functional;

/** A function from one value to another. */
public interface ConsumerBase {
    Object apply(Object value);
}
