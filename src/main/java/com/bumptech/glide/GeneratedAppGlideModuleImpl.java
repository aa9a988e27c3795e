package com.bumptech.glide;

import android.content.Context;

import com.dalvoza.androidsdk.pdf.ui.DSMGlideModule;
import com.dalvoza.androidsdk.pdf.ui.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Stands in for the class Glide's annotation processor generates for the app's AppGlideModule
 * (Glide looks it up by this name): applies DSMGlideModule and makes every request manager a
 * GlideRequests, which GlideApp.with(...) casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final DSMGlideModule appGlideModule = new DSMGlideModule();

  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return GlideRequests::new;
  }
}
