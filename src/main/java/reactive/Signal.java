package reactive;

/**
 * One event of a stream as a value: a plain value, an error (held as an ErrorNotification), or
 * COMPLETE, whose value is null.
 */
public final class Signal {
    public static final Signal COMPLETE = new Signal(null);

    public final Object value;

    public Signal(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        if (value == null) {
            return "OnCompleteNotification";
        }
        if (value instanceof reactive.internal.ErrorNotification) {
            return "OnErrorNotification[" + ((reactive.internal.ErrorNotification) value).throwable + "]";
        }
        return "OnNextNotification[" + value + "]";
    }
}
