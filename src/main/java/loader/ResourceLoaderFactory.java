/*
 * Builds ResourceLoader instances for resource Uris and also wraps transcoded resources as
 * BitmapDrawableResource using the stored Resources. The variant fixed at construction decides
 * what the wrapped loader produces.
 */
package loader;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;

import app.callbacks.Resource;
import app.drawable.BitmapDrawableResource;
import app.image.options.Options;
import app.transcode.ResourceTranscoder;

import java.io.InputStream;

public final class ResourceLoaderFactory implements ModelLoaderFactory, ResourceTranscoder {
    public final Resources resources;
    public final int variant;

    public ResourceLoaderFactory(Resources resources, int v) {
        variant = v;
        this.resources = resources;
    }

    @Override
    public Resource transform(Resource toTranscode, Options options) {
        // A null input is passed through as null instead of being wrapped.
        return toTranscode == null ? null : new BitmapDrawableResource(resources, toTranscode);
    }

    @Override
    public ModelLoader build(ModelRegistry multiFactory) {
        // the variant picks which kind of data the resource Uri is loaded as
        switch (variant) {
            case 0: {
                // Variant 0 asks the registry for a Uri-to-AssetFileDescriptor loader, and variant
                // 1 for a Uri-to-InputStream loader.
                ModelLoader modelLoader = multiFactory.build(Uri.class, AssetFileDescriptor.class);
                Resources resources = this.resources;
                return new ResourceLoader(resources, modelLoader);
            }
            case 1: {
                ModelLoader modelLoader = multiFactory.build(Uri.class, InputStream.class);
                Resources resources = this.resources;
                return new ResourceLoader(resources, modelLoader);
            }
            default: {
                Resources resources = this.resources;
                // Any other variant skips the registry and wraps the shared DefaultModel.INSTANCE.
                DefaultModel defaultModel = DefaultModel.INSTANCE;
                return new ResourceLoader(resources, defaultModel);
            }
        }
    }
}
