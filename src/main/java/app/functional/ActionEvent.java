package app.functional;

/** A callback that takes one value. */
public interface ActionEvent {
    void accept(Object value);
}
