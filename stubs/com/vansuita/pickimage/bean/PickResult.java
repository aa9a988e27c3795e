/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * only the members this app calls, in own code.
 */
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;
import android.net.Uri;

/** The outcome of a pick: the image (scaled to the setup's maximum size), its uri, or the error. */
public class PickResult {
    private final Bitmap bitmap;
    private final Uri uri;
    private final Exception error;

    public PickResult(Bitmap bitmap, Uri uri, Exception error) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.error = error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public Exception getError() {
        return error;
    }
}
