/*
 * A printer that writes each message as one line to a PrintStream or a PrintWriter, chosen by
 * kind.
 */
package app.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class StreamPrinter extends com.bumptech.glide.PrinterBaseAndPicasso {
    // 0 wraps a PrintStream, any other kind a PrintWriter
    public final int kind;
    /**
     * Must be a PrintStream when kind is 0 and a PrintWriter otherwise, or print throws
     * ClassCastException.
     */
    public final Object stream;

    public StreamPrinter(int kind, Object stream) {
        super(0);
        this.kind = kind;
        this.stream = stream;
    }

    @Override
    public final void print(String message) {
        switch (kind) {
            case 0:
                ((PrintStream) stream).println(message);
                break;
            default:
                ((PrintWriter) stream).println(message);
                break;
        }
    }
}
