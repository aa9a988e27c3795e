/*
 * Collects the bytes of a line that spans several buffer refills in LineReader.readLine, and
 * decodes them with that reader's charset when toString is called.
 */
package app.lines;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A {@link ByteArrayOutputStream} that overrides {@link #toString()} to trim
 * any trailing <code>\r</code>.
 */
public final class LineBuffer extends ByteArrayOutputStream {

    public final LineReader reader;

    public LineBuffer(final LineReader reader, final int capacity) {
        super(capacity);
        this.reader = reader;
    }

    @Override
    public final String toString() {
        final byte[] buf = super.buf;
        int count = super.count;
        // Only one '\r' is dropped: the bytes a, b, c, '\r' give "abc".
        if (count > 0 && buf[count-1] == '\r') {
            count--;
        }
        try {
            return new String(buf, 0, count, reader.charset.name());
        } catch (final UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }
}
