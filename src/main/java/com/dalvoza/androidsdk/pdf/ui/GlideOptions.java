/*
 * Glide request options whose chaining methods all return GlideOptions, so a chain keeps this type
 * instead of falling back to RequestOptions. Static factories start chains: most build a new
 * instance per call, while the six no-argument ones lazily build one shared, auto-cloning instance
 * each. Most instance methods call the RequestOptions version and cast, which holds because that
 * version returns the receiver or a clone of it; a few store a decoder, encoder or loader Option
 * directly through set.
 */
package com.dalvoza.androidsdk.pdf.ui;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.Priority;

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Each of these six fields starts null and is filled on the first call of its factory; because
     * the stored instance is auto-cloning, a caller chaining more options onto it gets a modified
     * copy and the shared value stays as built.
     */
    private static GlideOptions centerCropTransform2;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions noAnimation5;
    private static GlideOptions noTransformation4;

    public static GlideOptions bitmapTransform(Transformation transformation) {
        // Builds a fresh instance on every call, so nothing is shared with other callers.
        return new GlideOptions().transform(transformation);
    }

    public static GlideOptions centerCropTransform() {
        // Example: centerCropTransform().override(100) returns a copy holding center crop and a
        // 100 by 100 size, while the next centerCropTransform() call still returns the plain
        // cached instance.
        if (centerCropTransform2 == null)
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        return centerCropTransform2;
    }

    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null)
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        return centerInsideTransform1;
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null)
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        return circleCropTransform3;
    }

    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        return new GlideOptions().decode(resourceClass);
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null)
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    public static GlideOptions frameOf(long frameTime) {
        return new GlideOptions().frame(frameTime);
    }

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null)
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        return noAnimation5;
    }

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null)
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        return noTransformation4;
    }

    public static <T> GlideOptions option(Option<T> option, T value) {
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions overrideOf(int size) {
        return new GlideOptions().override(size);
    }

    public static GlideOptions overrideOf(int width, int height) {
        return new GlideOptions().override(width, height);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(Key key) {
        return new GlideOptions().signature(key);
    }

    public static GlideOptions sizeMultiplierOf(float multiplier) {
        // Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
        // range; for example 0.5 against a 400 by 300 target decodes at 200 by 150.
        return new GlideOptions().sizeMultiplier(multiplier);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    public static GlideOptions timeoutOf(int timeout) {
        return new GlideOptions().timeout(timeout);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions options) {
        // Copies the values set on the given options over this one's, returning this or, when
        // auto-cloning, a merged copy.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions autoClone() {
        // Locks the options and turns on auto-cloning, so later changes return modified copies
        // instead of throwing; it throws IllegalStateException if the options are already locked
        // without auto-cloning.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions centerCrop() {
        // A required transformation: a load whose resource type it cannot handle fails, unlike
        // optionalCenterCrop below.
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        // A scale-only transformation, applied as required.
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions clone() {
        // The copy is unlocked and not auto-cloning, with its own option and transformation maps,
        // so changing it leaves the source untouched.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        // Stores false under the downsampler's hardware-config option directly, so bitmaps are not
        // decoded with the hardware config; set handles locking and auto-cloning.
        return set(Downsampler.ALLOW_HARDWARE_CONFIG, Boolean.valueOf(false));
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        // Stores true under the GIF disable-animation option directly, so animated GIFs load
        // without animation.
        return set(GifOptions.DISABLE_ANIMATION, Boolean.valueOf(true));
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        Option option = BitmapEncoder.COMPRESSION_FORMAT;
        // A null format throws NullPointerException with this message before anything is stored.
        Preconditions.checkNotNull(format, "Argument must not be null");
        return set(option, format);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        // The quality is boxed and stored for Glide's BitmapEncoder, which applies it when
        // compressing bitmaps in the chosen format.
        return set(BitmapEncoder.COMPRESSION_QUALITY, Integer.valueOf(quality));
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        Preconditions.checkNotNull(format);
        // After the null check, one format is stored under both the bitmap downsampler's option
        // and the GIF decoder's option so both decode paths agree; the second set chains on the
        // first's result because either may return a copy when auto-cloning.
        return set(Downsampler.DECODE_FORMAT, format).set(GifOptions.DECODE_FORMAT, format);
    }

    @Override
    public GlideOptions frame(long frameTime) {
        // Frame time is in microseconds; frame(2_000_000) asks the video decoder for the frame
        // near two seconds.
        return set(VideoDecoder.TARGET_FRAME, Long.valueOf(frameTime));
    }

    @Override
    public GlideOptions lock() {
        super.lock();
        // Returns this rather than the superclass's result so callers keep the GlideOptions type
        // without a cast; once locked, a change throws IllegalStateException unless auto-cloning
        // is on.
        return this;
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        // When true, a load is answered only from memory or disk cache and fails otherwise instead
        // of fetching the source.
        return (GlideOptions) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        // The transformation is optional, so resource types it cannot handle are passed through;
        // the transform(...) methods make it required.
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public <Y> GlideOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions override(int size) {
        // Square shorthand: override(100) calls override(100, 100).
        return override(size, size);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        // The direct setters in this class end here: with auto-cloning on, the value goes into a
        // clone that is returned; otherwise it is stored here and a locked instance throws
        // IllegalStateException. A null option or value throws NullPointerException.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int timeout) {
        // Stores the connect and read timeout in milliseconds for HTTP URL loads, read by Glide's
        // HttpGlideUrlLoader.
        return set(HttpGlideUrlLoader.TIMEOUT, Integer.valueOf(timeout));
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public <Y> GlideOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        // Chooses by count: two or more are wrapped in one MultiTransformation applied in the
        // given order, so transform(a, b) applies a then b; exactly one goes to
        // transform(Transformation) above; none returns this, or throws if locked, because an
        // empty MultiTransformation would throw IllegalArgumentException.
        return (GlideOptions) ((transformations.length > 1) ?
                super.transform(new MultiTransformation(transformations)) :
                ((transformations.length == 1) ?
                        transform(transformations[0]) :
                        selfOrThrowIfLocked()));
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        // Wraps even a single transformation, and an empty array makes the MultiTransformation
        // constructor throw IllegalArgumentException.
        return (GlideOptions) super.transform(new MultiTransformation(transformations));
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }
}
