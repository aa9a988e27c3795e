/*
 * Hands out typed GlideRequest builders in place of Glide's base RequestBuilder, and keeps default
 * options as GlideOptions. The typed entry points build through as(), so requests made by the base
 * class come back as GlideRequest and can be cast. Each load overload starts from asDrawable, and
 * the option setters return this so calls chain on this type. setRequestOptions is where options
 * get converted, and setDefaultRequestOptions goes through it.
 */
package com.dalvoza.androidsdk.pdf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders and always keeps its
 * default options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public void setRequestOptions(RequestOptions options) {
    // Options that are not already GlideOptions are copied onto a fresh GlideOptions with apply,
    // so what the base stores from here is a GlideOptions. A GlideOptions instance is passed on as
    // it is.
    if (options instanceof GlideOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new GlideOptions().apply(options));
    }
  }

  /**
   * This and the setters below delegate to the base and return this, so chained calls keep the
   * GlideRequests type instead of RequestManager.
   */
  @Override
  public GlideRequests addDefaultRequestListener(RequestListener listener) {
    super.addDefaultRequestListener(listener);
    return this;
  }

  @Override
  @NonNull
  public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
    super.applyDefaultRequestOptions(options);
    return this;
  }

  @Override
  @NonNull
  @SuppressWarnings("synthetic-access")
  public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
    // The synchronized method already holds this lock, and Java monitors are reentrant, so the
    // inner block never waits. Calling setRequestOptions rather than the base setter keeps the
    // GlideOptions conversion.
    synchronized (this) {
      setRequestOptions(options);
    }
    return this;
  }

  @Override
  @NonNull
  public synchronized GlideRequests clearOnStop() {
    super.clearOnStop();
    return this;
  }

  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Every request built here is a GlideRequest. The base asBitmap, asGif and downloadOnly also
    // build through as(), which is why their results are cast below.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> asDrawable() {
    return as(Drawable.class);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<File> asFile() {
    // Skipping the memory cache means the File result is not kept in memory between requests.
    return (GlideRequest<File>) as(File.class).apply(RequestOptions.skipMemoryCacheOf(true));
  }

  @NonNull
  @CheckResult
  public GlideRequest<File> download(@Nullable Object model) {
    // Shortcut for downloadOnly then load, so the model is fetched with download-only options and
    // yields a File.
    return (GlideRequest<File>) downloadOnly().load(model);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    // Each load overload starts a Drawable request, so the model is decoded to a Drawable whatever
    // its source type.
    return (GlideRequest<Drawable>) asDrawable().load(bitmap);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) asDrawable().load(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) asDrawable().load(string);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) asDrawable().load(uri);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) asDrawable().load(file);
  }

  @NonNull
  @CheckResult
  @SuppressWarnings({"deprecation", "DeprecatedIsStillUsed"})
  @Deprecated
  @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest<Drawable>) asDrawable().load(url);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) asDrawable().load(model);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) asDrawable().load(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) asDrawable().load(model);
  }
}
