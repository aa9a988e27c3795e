package prioritized.tasks;

import android.net.Uri;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An image request for a Uri with an optional target size. A width of 0 means no resize.
 */
public final class ImageRequest {
    static {
        // The computed value is not kept.
        TimeUnit.SECONDS.toNanos(5L);
    }

    public final Uri uri;
    public final List extras;
    public final int resizeWidth;
    public final int resizeHeight;
    public int flags;

    public ImageRequest(Uri uri, int resizeWidth, int resizeHeight) {
        this.uri = uri;
        // This constructor always leaves extras null.
        extras = null;
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
    }

    /**
     * Only the width is checked. A width of 0 with a non-zero height counts as no resize, and a
     * negative width counts as a resize.
     */
    public final boolean hasResize() {
        return this.resizeWidth != 0;
    }

    public final boolean shouldResize() {
        if(!this.hasResize()) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Request{");
        builder.append(this.uri);
        if(extras != null && !extras.isEmpty()) {
            // Any entry in the list makes this method throw.
            Iterator iterator = extras.iterator();
            if(iterator.hasNext()) {
                if(iterator.next() == null) {
                    builder.append(' ');
                    throw null;
                }
                throw new ClassCastException();
            }
        }

        // The height follows the width. A width of 200 and height of 100 give
        // "Request{<uri> resize(200,100)}", and a negative width prints no resize part.
        if(this.resizeWidth > 0) {
            builder.append(" resize(");
            builder.append(this.resizeWidth);
            builder.append(',');
            builder.append(this.resizeHeight);
            builder.append(')');
        }

        builder.append('}');
        return builder.toString();
    }
}
