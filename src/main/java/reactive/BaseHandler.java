package reactive;

/** Shared settings of the reactive types. */
public abstract class BaseHandler {
    /** Default capacity of the queues between producers and consumers (at least 16, default 128). */
    public static final int BUFFER_SIZE = Math.max(16, Integer.getInteger("rx2.buffer-size", 128));

    public static int bufferSize() {
        return BUFFER_SIZE;
    }
}
