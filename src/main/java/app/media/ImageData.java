/*
 * Holds a Uri and a Bitmap as public mutable fields, both initially null.
 */
package app.media;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageData {
    public Uri uri;
    public Bitmap bitmap;
}
