/*
 * Mirrors Glide's RequestOptions with each builder re-declared to return AppRequestOptions, so a
 * chain such as centerCrop().placeholder(id) keeps this type to its end. Each override delegates
 * to the base method and casts the result. The cast holds because the base returns either this
 * instance or a clone of it, and cloning keeps the runtime class. Static factories start from a
 * new instance and apply one setting. Six presets are built lazily, kept in static fields and
 * marked with autoClone, so a caller who modifies a shared preset gets a copy and the cached one
 * stays unchanged.
 */
package com.weldalin.mzcz.lib.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 重写返回类型为 AppRequestOptions
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    // # 静态 ==============================================

    @CheckResult
    @NonNull
    public static AppRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
        // Applies one bitmap transformation to a new instance, so the caller owns the result.
        return new AppRequestOptions().transform(transformation);
    }

    /**
     * New options with only the disk cache strategy set.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new AppRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * New options with only the load priority set.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions priorityOf(@NonNull Priority priority) {
        return new AppRequestOptions().priority(priority);
    }

    /**
     * Sets a placeholder drawable; the parameter accepts null.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().placeholder(drawable);
    }

    /**
     * The signature becomes part of Glide's cache key, so changing it stops earlier cached results
     * from matching.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions signatureOf(@NonNull Key signature) {
        return new AppRequestOptions().signature(signature);
    }

    /**
     * Loads at exactly width × height pixels instead of the target's measured size.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(int width, int height) {
        return new AppRequestOptions().override(width, height);
    }

    /**
     * Single-value form: the same size is used for width and height.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(int size) {
        return new AppRequestOptions().override(size);
    }

    /**
     * Scales the requested size by a factor between 0 and 1; for example, 0.5 on a 200×100 target
     * asks for 100×50.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new AppRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * Resource-id overload of placeholderOf.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@DrawableRes int placeholderId) {
        return new AppRequestOptions().placeholder(placeholderId);
    }

    /**
     * Compression format for the bitmaps Glide encodes, such as those written to its disk cache.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().encodeFormat(format);
    }

    /**
     * Fetch timeout in milliseconds; the annotation requires it to be non-negative.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions timeoutOf(@IntRange(from = 0) int timeout) {
        return new AppRequestOptions().timeout(timeout);
    }

    /**
     * Routes to encodeQuality even though the factory has a different name; the quality runs from
     * 0 to 100.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions qualityOf(@IntRange(from = 0, to = 100) int quality) {
        return new AppRequestOptions().encodeQuality(quality);
    }

    /**
     * Sets any typed Glide Option; the value must match the option's type parameter.
     */
    @CheckResult
    @NonNull
    public static <T> AppRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        return new AppRequestOptions().set(option, value);
    }

    /**
     * Drawable resource shown when the load fails.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions errorOf(@DrawableRes int errorId) {
        return new AppRequestOptions().error(errorId);
    }

    /**
     * Restricts decoding to the given resource class.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions decodeOf(@NonNull Class<?> clazz) {
        return new AppRequestOptions().decode(clazz);
    }

    /**
     * Sets the decode format through format().
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions formatOf(@NonNull DecodeFormat diskCacheStrategy) {
        return new AppRequestOptions().format(diskCacheStrategy);
    }

    /**
     * Picks a video frame by time; values below zero are outside the annotated range.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions frameOf(@IntRange(from = 0) long value) {
        return new AppRequestOptions().frame(value);
    }

    /**
     * Controls how Glide downsamples sources larger than the requested size.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().downsample(strategy);
    }

    /**
     * true makes requests using these options bypass the memory cache.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new AppRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * Drawable shown when the model to load is null.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions fallbackOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().fallback(drawable);
    }
    
    /**
     * Returns the same shared instance on every call after the first. Because it is auto-cloned,
     * chaining more settings onto it yields a new object, so callers must use the returned value.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions fitCenterOptions() {
        if (cachedFitCenter == null) {
            cachedFitCenter = new AppRequestOptions().fitCenter().autoClone();
        }
        return cachedFitCenter;
    }

    /**
     * Created on first use by fitCenterOptions and never reset.
     */
    private static AppRequestOptions cachedFitCenter;

    /**
     * Shared preset that scales images to fit inside the target without enlarging them.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions centerInsideOptions() {
        if (cachedCenterInside == null) {
            cachedCenterInside = new AppRequestOptions().centerInside().autoClone();
        }
        return cachedCenterInside;
    }

    private static AppRequestOptions cachedCenterInside;

    /**
     * Shared preset that crops from the centre to fill the target.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions centerCropOptions() {
        if (cachedCenterCrop == null) {
            cachedCenterCrop = new AppRequestOptions().centerCrop().autoClone();
        }
        return cachedCenterCrop;
    }

    private static AppRequestOptions cachedCenterCrop;

    /**
     * Shared preset that crops to a circle.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions circleCropOptions() {
        if (cachedCircleCrop == null) {
            cachedCircleCrop = new AppRequestOptions().circleCrop().autoClone();
        }
        return cachedCircleCrop;
    }

    private static AppRequestOptions cachedCircleCrop;

    /**
     * Shared preset that keeps Glide from decoding into hardware bitmaps; it is cached in the
     * field named cachedNoTransform.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions disallowHardwareOptions() {
        if (cachedNoTransform == null) {
            cachedNoTransform = new AppRequestOptions().disallowHardwareConfig().autoClone();
        }
        return cachedNoTransform;
    }

    private static AppRequestOptions cachedNoTransform;

    /**
     * Shared preset that turns off transition animations.
     */
    @CheckResult
    @NonNull
    public static AppRequestOptions dontAnimateOptions() {
        if (cachedDontAnimate == null) {
            cachedDontAnimate = new AppRequestOptions().dontAnimate().autoClone();
        }
        return cachedDontAnimate;
    }

    private static AppRequestOptions cachedDontAnimate;

    // # 非静态 ==============================================

    @Override
    @NonNull
    public AppRequestOptions optionalCenterCrop() { return (AppRequestOptions) super.optionalCenterCrop(); }
    /**
     * Optional form of fit-centre: it is applied where the resource type has a matching
     * transformation and skipped elsewhere without failing the load.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalFitCenter() { return (AppRequestOptions) super.optionalFitCenter(); }

    /**
     * Required form: a load whose resource cannot take this transformation fails instead of
     * skipping it.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions circleCrop() { return (AppRequestOptions) super.circleCrop(); }
    /**
     * Optional form of centerInside.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCenterInside() { return (AppRequestOptions) super.optionalCenterInside(); }

    /**
     * Required form; centerInsideOptions returns a cached instance of it.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerInside() { return (AppRequestOptions) super.centerInside(); }

    /**
     * Drops every transformation set so far, including those copied in through apply.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontTransform() { return (AppRequestOptions) super.dontTransform(); }
    /**
     * Optional form of circleCrop.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCircleCrop() { return (AppRequestOptions) super.optionalCircleCrop(); }

    // ----------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies onto this instance only the settings that other has set; settings other leaves
        // unset keep their current values.
        return (AppRequestOptions) super.apply(other);
    }

    /**
     * Copy that keeps the subtype; the copy is unlocked even when this instance is locked.
     */
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    /**
     * Locks this instance so that later modifications act on a copy; the cached presets depend on
     * this.
     */
    @Override
    @NonNull
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * Required fit-centre transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transform(transformations);
    }

    /**
     * Deprecated in the base as well, and overridden only to keep chains typed.
     */
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.transforms(transformations);
    }

    /**
     * Single-transformation form of transform.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Whether decoding of animated images may use Glide's animation thread pool.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Factor applied to the target size; sizeMultiplierOf shows an example.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Fixed load size in pixels.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    /**
     * Error drawable given directly; the parameter accepts null.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    /**
     * Transformation limited to one resource class, such as Bitmap.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions transform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    /**
     * Theme used when resolving drawable resource ids for this request.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    /**
     * Whether source fetches may use Glide's unlimited thread pool.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    /**
     * Optional form: skipped for resource types that have no matching transformation.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions optionalTransform(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Square override: width and height both equal size.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int size) {
        return (AppRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * Typed option setter used by optionOf.
     */
    @Override
    @CheckResult
    @NonNull
    public <T> AppRequestOptions set(@NonNull Option<T> key, @NonNull T option) {
        return (AppRequestOptions) super.set(key, option);
    }

    /**
     * Quality from 0 to 100 for bitmaps Glide encodes.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (AppRequestOptions) super.encodeQuality(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions timeout(@IntRange(from = 0) int value) {
        return (AppRequestOptions) super.timeout(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    /**
     * true makes the load fail instead of fetching from the source when nothing is cached.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions onlyRetrieveFromCache(boolean skip) {
        return (AppRequestOptions) super.onlyRetrieveFromCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    /**
     * Disables transition animations; dontAnimateOptions returns a shared instance of it.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.fallback(resourceId);
    }

    /**
     * Fallback drawable given directly, shown when the model is null.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    /**
     * After lock, modifying this instance throws unless autoClone is also in effect.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions frame(@IntRange(from = 0) long value) {
        return (AppRequestOptions) super.frame(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }
}
