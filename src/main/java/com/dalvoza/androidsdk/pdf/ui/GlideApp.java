/*
 * Static entry points that forward each call to Glide's singleton methods, so callers use one
 * class for setup, cache folders and request managers. The with overloads cast Glide's request
 * manager to GlideRequests, which succeeds only when Glide is configured to create GlideRequests
 * instances; otherwise a ClassCastException follows. The overload chosen decides whose lifecycle
 * pauses and clears the requests.
 */
package com.dalvoza.androidsdk.pdf.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {

  public static Glide get(Context context) {
    return Glide.get(context);
  }

  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    // Drops the shared Glide instance; the next get or with call builds a new one.
    Glide.tearDown();
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  @SuppressLint("VisibleForTests")
  public static void init(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  @SuppressLint("VisibleForTests")
  public static void isInitialized() {
    // Nothing is reported.
    Glide.isInitialized();
  }

  @SuppressLint("VisibleForTests")
  public static void enableHardwareBitmaps() {
    Glide.enableHardwareBitmaps();
  }

  public static File getPhotoCacheDir(Context context) {
    // Passes Glide's default disk cache folder name, so this overload and the named one can point
    // at the same directory.
    return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static GlideRequests with(Context context) {
    // A null context fails with Glide's not-yet-attached message instead of failing later.
    return (GlideRequests) Glide.with(context);
  }

  @Deprecated
  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(FragmentActivity fragmentActivity) {
    // Requests follow this activity's lifecycle, pausing when it stops and cleared when it is
    // destroyed.
    return (GlideRequests) Glide.with(fragmentActivity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(View view) {
    // Off the main thread, or without an enclosing fragment or FragmentActivity, the request
    // follows the activity's or the application's lifecycle.
    return (GlideRequests) Glide.with(view);
  }

  private GlideApp() {
  }
}
