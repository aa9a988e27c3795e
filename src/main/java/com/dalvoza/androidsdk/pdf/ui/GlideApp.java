package com.dalvoza.androidsdk.pdf.ui;

import app.bitmap.HardwareConfigState;
import app.collection.CompactMap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.RequestManager;

import java.io.File;

import app.util.Checks;
import app.util.Util;

/**
 * Static entry points over the shared Glide singleton. Every with(...) overload casts the request
 * manager to GlideRequests, so the configured retriever must produce that type or the cast fails.
 */
public final class GlideApp {

  public static Glide get(Context context) {
    return Glide.get(context);
  }

  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    Glide.tearDown();
  }

  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    synchronized (Glide.class) {
      if (Glide.glide != null) {
        Glide.tearDown();
      }
      Glide.glide = glide;
    }
  }

  @SuppressLint("VisibleForTests")
  public static void init(Context context, GlideBuilder builder) {
    // The annotation-generated module is looked up before taking the lock, so the lock is held
    // only while the old instance is torn down and the new one is built.
    GeneratedAppGlideModule generatedGlideModule =
        Glide.getAnnotationGeneratedGlideModules(context);
    synchronized (Glide.class) {
      if (Glide.glide != null) {
        Glide.tearDown();
      }
      Glide.initializeGlide(context, builder, generatedGlideModule);
    }
  }

  @SuppressLint("VisibleForTests")
  public static void isInitialized() {
    // Only acquires and releases the Glide lock; nothing is reported.
    synchronized (Glide.class) {
    }
  }

  @SuppressLint("VisibleForTests")
  public static void enableHardwareBitmaps() {
    HardwareConfigState state = HardwareConfigState.getInstance();
    // Throws when called off the main thread, before the flag is changed.
    Util.assertMainThread();
    state.isHardwareConfigAllowedByAppState.set(true);
  }

  public static File getPhotoCacheDir(Context context) {
    // Uses the default disk cache directory name; the overload below takes a custom name.
    return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static GlideRequests with(Context context) {
    // A null context fails here with this message instead of failing later inside Glide.
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        context);
    return (GlideRequests) Glide.get(context).requestManagerRetriever.get(context);
  }

  @Deprecated
  public static GlideRequests with(Activity activity) {
    // Resolves through the application context, so loads follow the application lifecycle rather
    // than this activity's.
    Context applicationContext = activity.getApplicationContext();
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        applicationContext);
    return (GlideRequests) Glide.get(applicationContext).requestManagerRetriever.get(applicationContext);
  }

  public static GlideRequests with(FragmentActivity fragmentActivity) {
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        fragmentActivity);
    return (GlideRequests) Glide.get(fragmentActivity).requestManagerRetriever.get(fragmentActivity);
  }

  public static GlideRequests with(Fragment fragment) {
    // getContext() is null when the fragment is not attached, which fails the check below.
    Context context = fragment.getContext();
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        context);
    return (GlideRequests) Glide.get(context).requestManagerRetriever.get(fragment);
  }

  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    Context activity = fragment.getActivity();
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        activity);
    // Like the Activity overload, the request is bound to the application context, so this
    // fragment's lifecycle does not stop its loads.
    Context applicationContext = activity.getApplicationContext();
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        applicationContext);
    return (GlideRequests) Glide.get(applicationContext).requestManagerRetriever.get(applicationContext);
  }

  public static GlideRequests with(View view) {
    Context context = view.getContext();
    Checks.checkNotNull("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).",
        context);
    RequestManagerRetriever retriever = Glide.get(context).requestManagerRetriever;
    char[] chars = Util.CHAR_TABLE;
    RequestManager requestManager;
    // Off the main thread the fragment lookup is not done, and the application scope is used
    // instead.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      requestManager = retriever.get(view.getContext().getApplicationContext());
    } else {
      Checks.checkNotNull("Unable to obtain a request manager for a view without a Context", view.getContext());
      Activity activity = RequestManagerRetriever.findActivity(view.getContext());
      // The context is not backed by an Activity, so only the application scope is available.
      if (activity == null) {
        requestManager = retriever.get(view.getContext().getApplicationContext());
      } else if (activity instanceof FragmentActivity) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        CompactMap viewToFragment = retriever.tempViewToSupportFragment;
        // The retriever's scratch map is cleared before filling and again after the walk so it
        // keeps no views or fragments referenced.
        viewToFragment.clear();
        RequestManagerRetriever.findAllSupportFragmentsWithViews(
            fragmentActivity.getSupportFragmentManager().mFragmentStore.getFragments(), viewToFragment);
        View content = fragmentActivity.findViewById(android.R.id.content);
        Fragment fragment = null;
        // Walk up from the view until a fragment's root view or the content view is reached.
        for (; !view.equals(content); view = (View) view.getParent()) {
          fragment = (Fragment) viewToFragment.getOrDefault(view, null);
          // Stop at the first view that is a fragment's root, or when the parent is not a View,
          // which is the top of the hierarchy.
          if (fragment != null || !(view.getParent() instanceof View)) {
            break;
          }
        }
        viewToFragment.clear();
        // Without an enclosing fragment the request is tied to the activity's lifecycle.
        requestManager = fragment != null ? retriever.get(fragment) : retriever.get(fragmentActivity);
      } else {
        // An activity that is not a FragmentActivity gets the application scope.
        requestManager = retriever.get(view.getContext().getApplicationContext());
      }
    }
    return (GlideRequests) requestManager;
  }

  private GlideApp() {
  }
}
