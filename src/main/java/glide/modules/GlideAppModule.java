/*
 * Adds an empty applyOptions hook for adjusting the GlideBuilder and reports manifest parsing as
 * enabled unless a subclass overrides it.
 */
package glide.modules;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideAppModule extends BaseGlideModule {
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    public boolean isManifestParsingEnabled() {
        return true;
    }
}
