package app.lines;

import java.io.Closeable;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A <code>LineReader</code> reads newline separated lines of text from an
 * underlying input stream.
 *
 * <p>A line is terminated by '\n' (U+10) or '\r\n' (U+13, U+10).
 *
 * <p>The line is returned as a {@link String} decoded from the underlying
 * stream using the charset given to the constructor.
 *
 * <p>Reading and closing synchronize on the underlying
 * {@link FileInputStream}.
 *
 * <p>The current implementation only accepts {@link Charsets#UTF_8}.
 */
public final class LineReader implements Closeable {

    public final FileInputStream stream;
    public byte[] buffer;
    public int readPos;
    public int readEnd;

    public final Charset charset;


    /**
     * Create a <code>LineReader</code> to read encoded lines.
     *
     * @param stream the input stream to read lines from.
     * @param charset the text encoding in the stream.
     */
    public LineReader(final FileInputStream stream,
            final Charset charset) {
        if (charset == null) {
            throw new NullPointerException();
        }
        // Only UTF-8 is accepted. Its multi-byte sequences never contain the bytes '\n' or '\r',
        // so scanning raw bytes for them is exact.
        if (!charset.equals(Charsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.charset = charset;
        this.stream = stream;
        buffer = new byte[8192];
    }

    /**
     * Reads a sequence of delimited characters into a {@link String}.
     *
     * <p>If characters already received but not processed terminate a line
     * the method returns immediately without querying
     * the underlying stream.
     * Otherwise blocks until a newline is read.
     *
     * @return the string containing the delimited line,
     * without the trailing newline sequence.
     *
     * @throws EOFException if the end of the stream is reached before
     * a newline.
     * @throws IOException if the reader is closed or an error occurs
     * reading the input stream.
     */
    public final String readLine() throws IOException {
        // Locks the stream rather than this object, so close() cannot null the buffer in the
        // middle of a read.
        synchronized (stream) {
            final byte[] buf = buffer;
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // Refills only when every buffered byte has been consumed. Bytes left from an earlier
            // read are scanned first.
            if (readPos >= readEnd) {
                final int read = stream.read(buf, 0, buf.length);
                if (read == -1) {
                    throw new EOFException();
                }
                readPos = 0;
                readEnd = read;
            }
            for (int i = readPos; i != readEnd; i++) {
                if (buf[i] == '\n') {
                    int end = i;
                    // A '\r' is stripped here only when it lies inside the current line. One left
                    // at the end of a previous read is trimmed by LineBuffer.
                    if (i != readPos && buf[i-1] == '\r') end--;
                    final String str = new String(buf, readPos,
                            end-readPos, charset.name());
                    readPos = i+1;
                    return str;
                }
            }
            final int BUF_INC = 80;
            // Initial capacity is the unconsumed tail plus 80, e.g. 8000 leftover bytes give 8080.
            final int bufInc = readEnd-readPos+BUF_INC;
            final LineBuffer bout = new LineBuffer(this, bufInc);
            do {
                bout.write(buffer, readPos, readEnd-readPos);
                // Marks the buffer empty before reading, so a throwing read makes the next call
                // refill instead of rescanning copied bytes. The partial line already in bout is
                // then lost, as it is on EOF.
                readEnd = -1;
                final int read = stream.read(buffer, 0, buffer.length);
                if (read == -1) {
                    throw new EOFException();
                }
                readPos = 0;
                readEnd = read;
                for (int i = 0; i != readEnd; i++) {
                    if (buffer[i] == '\n') {
                        if (i != readPos) {
                            bout.write(buffer, readPos, i-readPos);
                        }
                        readPos = i+1;
                        return bout.toString();
                    }
                }
            } while (true);
        }
    }

    /**
     * Closes the underlying stream and drops remaining buffered characters.
     *
     * @see FileInputStream#close()
     *
     * @throws IOException if an error occurred closing the stream.
     */
    @Override
    public final void close() throws IOException {
        synchronized (stream) {
            // A null buffer marks the reader closed. A second close does nothing and does not
            // touch the stream again.
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }
}
