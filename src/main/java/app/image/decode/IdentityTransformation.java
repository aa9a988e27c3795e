/*
 * A no-op transformation: it returns the same resource for any size and adds nothing to the disk
 * cache key, and INSTANCE is one shared object for all callers.
 */
package app.image.decode;

import app.image.options.Transformation;

import app.callbacks.Resource;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {

    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
    }
}
