/*
 * Applies a bitmap transformation to a GIF drawable by transforming its first frame. The first
 * frame is wrapped in a BitmapResource backed by the shared bitmap pool, and the wrapped
 * transformation runs on it. The transformation and its resulting bitmap are then handed to the
 * drawable's FrameLoader. The GifDrawable resource itself is returned unchanged. Equality, hash
 * code and disk cache key all come only from the wrapped transformation, so wrappers around equal
 * transformations are interchangeable as keys.
 */
package app.gif;

import app.bitmap.BitmapResource;
import app.cache.BitmapPool;
import app.callbacks.Resource;
import app.image.options.Transformation;
import app.util.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class TransformationWrapper implements Transformation {

    public final Transformation wrapped;

    public TransformationWrapper(Transformation wrapped) {
        Preconditions.checkNotNull("Argument must not be null", wrapped);
        this.wrapped = wrapped;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public Resource transform(Context context, Resource wrappedResource, int outWidth, int outHeight) {
        GifDrawable toTransform = (GifDrawable) wrappedResource.get();

        BitmapPool bitmapPool = com.bumptech.glide.b_2.a(context).r;
        // The cast assumes the drawable's constant state is kind 0, whose state is a FrameLoader.
        Bitmap firstFrame = ((FrameLoader) toTransform.constantState.state).firstFrame;

        BitmapResource bitmapResource = new BitmapResource(bitmapPool, firstFrame);

        Transformation wrapped = this.wrapped;
        Resource transformed = wrapped.transform(context, bitmapResource, outWidth, outHeight);

        // The temporary resource is recycled only when the transformation returned a different
        // resource. When it returned the input itself, that bitmap is still the result and is read
        // on the next line.
        if (!bitmapResource.equals(transformed)) bitmapResource.recycle();

        Bitmap transformedFrame = (Bitmap) transformed.get();

        ((FrameLoader) toTransform.constantState.state).setTransformation(wrapped, transformedFrame);

        return wrappedResource;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TransformationWrapper) {
            TransformationWrapper other = (TransformationWrapper) o;
            return wrapped.equals(other.wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
