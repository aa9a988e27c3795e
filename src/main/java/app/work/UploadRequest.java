/*
 * load() must run before build(), because build's sample size is computed from the width and
 * height that load() stores. Both methods open uri through context's content resolver, so context
 * and uri must be set first.
 */
package app.work;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.media.source.PickSource;
import app.picker.ImagePickerOptions;

/**
 * Reads a picked image (camera file or gallery uri) into a Bitmap whose larger side is at most
 * options.maxSize: load() reads the image bounds, build() decodes it, sampled down.
 */
public final class UploadRequest {
    public final int kind;
    public Context context;
    public ImagePickerOptions options;
    public PickSource source;
    public Uri uri;
    private int width;
    private int height;

    public UploadRequest(int kind) {
        this.kind = kind;
    }

    public void load() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        width = bounds.outWidth;
        height = bounds.outHeight;
    }

    public Bitmap build() throws IOException {
        // A missing options object or a maxSize of zero or less means no limit.
        int max = options == null || options.maxSize <= 0 ? Integer.MAX_VALUE : options.maxSize;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Doubles the sample size while one more halving would still reach max. For example, 4000
        // px with max 1000 gives 2 (4000/2 ≥ 1000), then 4 (4000/4 = 1000 ≥ 1000), and stops
        // because 4000/8 = 500; the image decodes at 1000 px. Without load(), width and height are
        // 0 and the loop never runs.
        while (Math.max(width, height) / (decode.inSampleSize * 2) >= max) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        // A failed decode yields null, and a decode already within max is returned unscaled.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= max) {
            return bitmap;
        }
        // Both sides are scaled by one ratio, which keeps the aspect. For example, 1500x900 with
        // max 1000 decodes at sample 1, then scales by 0.667 to 1000x600.
        float ratio = max / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
