/*
 * Base type with an empty registerComponents hook that subclasses override to add Glide
 * components.
 */
package glide.modules;

import android.content.Context;

import com.bumptech.glide.Registry;

public abstract class BaseGlideModule {
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
    }
}
