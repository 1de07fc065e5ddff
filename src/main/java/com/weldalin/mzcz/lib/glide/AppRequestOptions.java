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
        // Each static factory starts from a new instance, so the options it returns share nothing
        // with other callers.
        return new AppRequestOptions().b(transformation);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new AppRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions priorityOf(@NonNull Priority priority) {
        return new AppRequestOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().a(drawable);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions signatureOf(@NonNull Key signature) {
        return new AppRequestOptions().signature(signature);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(int width, int height) {
        return new AppRequestOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions overrideOf(int size) {
        return new AppRequestOptions().d(size);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return new AppRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions placeholderOf(@DrawableRes int placeholderId) {
        return new AppRequestOptions().e(placeholderId);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions timeoutOf(@IntRange(from = 0) int timeout) {
        return new AppRequestOptions().f(timeout);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions qualityOf(@IntRange(from = 0, to = 100) int quality) {
        return new AppRequestOptions().a(quality);
    }

    @CheckResult
    @NonNull
    public static <T> AppRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {
        // The value type must match the option's type parameter, which is checked at compile time.
        return new AppRequestOptions().set(option, value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions errorOf(@DrawableRes int errorId) {
        return new AppRequestOptions().b(errorId);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions decodeOf(@NonNull Class<?> clazz) {
        return new AppRequestOptions().decode(clazz);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions formatOf(@NonNull DecodeFormat diskCacheStrategy) {
        return new AppRequestOptions().format(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions frameOf(@IntRange(from = 0) long value) {
        return new AppRequestOptions().frame(value);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        return new AppRequestOptions().b(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public static AppRequestOptions fallbackOf(@Nullable Drawable drawable) {
        return new AppRequestOptions().c(drawable);
    }
    
    @CheckResult
    @NonNull
    public static AppRequestOptions fitCenterOptions() {
        // Built on first call and kept in a static field. Every later caller receives this same
        // object, so anything applied to it is seen by all of them.
        if (cachedFitCenter == null) {
            cachedFitCenter = new AppRequestOptions().b().a();
        }
        return cachedFitCenter;
    }

    private static AppRequestOptions cachedFitCenter;

    @CheckResult
    @NonNull
    public static AppRequestOptions centerInsideOptions() {
        // Same lazily built shared instance as fitCenterOptions.
        if (cachedCenterInside == null) {
            cachedCenterInside = new AppRequestOptions().h().a();
        }
        return cachedCenterInside;
    }

    private static AppRequestOptions cachedCenterInside;

    @CheckResult
    @NonNull
    public static AppRequestOptions centerCropOptions() {
        // Same lazily built shared instance as fitCenterOptions.
        if (cachedCenterCrop == null) {
            cachedCenterCrop = new AppRequestOptions().c().a();
        }
        return cachedCenterCrop;
    }

    private static AppRequestOptions cachedCenterCrop;

    @CheckResult
    @NonNull
    public static AppRequestOptions circleCropOptions() {
        // Same lazily built shared instance as fitCenterOptions.
        if (cachedCircleCrop == null) {
            cachedCircleCrop = new AppRequestOptions().g().a();
        }
        return cachedCircleCrop;
    }

    private static AppRequestOptions cachedCircleCrop;

    @CheckResult
    @NonNull
    public static AppRequestOptions disallowHardwareOptions() {
        if (cachedNoTransform == null) {
            // Same lazily built shared instance as fitCenterOptions, stored in cachedNoTransform.
            cachedNoTransform = new AppRequestOptions().d().a();
        }
        return cachedNoTransform;
    }

    private static AppRequestOptions cachedNoTransform;

    @CheckResult
    @NonNull
    public static AppRequestOptions dontAnimateOptions() {
        if (cachedDontAnimate == null) {
            // Same lazily built shared instance as fitCenterOptions.
            cachedDontAnimate = new AppRequestOptions().f().a();
        }
        return cachedDontAnimate;
    }

    private static AppRequestOptions cachedDontAnimate;

    // # 非静态 ==============================================

    @Override
    @NonNull
    public AppRequestOptions M() { return (AppRequestOptions) super.M(); }
    /**
     * These overrides only cast the superclass result, so chained calls keep the AppRequestOptions
     * type. The cast holds while the superclass returns this instance or a clone of it; anything
     * else throws ClassCastException.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions N() { return (AppRequestOptions) super.N(); }

    /**
     * Used by circleCropOptions, so changing it changes that cached instance.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions g() { return (AppRequestOptions) super.g(); }
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions O() { return (AppRequestOptions) super.O(); }

    /**
     * Used by centerInsideOptions, so changing it changes that cached instance.
     */
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions h() { return (AppRequestOptions) super.h(); }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions Q() { return (AppRequestOptions) super.Q(); }
    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions P() { return (AppRequestOptions) super.P(); }

    // ----------------------------------------------------------------------------------------------
    // ----------------------------------------------------------------------------------------------

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is an AppRequestOptions.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @NonNull
    public AppRequestOptions a() {
        // Ends every cached factory chain above, so changes here reach all six shared instances.
        return (AppRequestOptions) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b() {
        // Used by fitCenterOptions.
        return (AppRequestOptions) super.b();
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions a(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed only on final, static or private methods, which is why this
        // method and the next are final.
        return (AppRequestOptions) super.a(transformations);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final AppRequestOptions b(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.b(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.b(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b(boolean flag) {
        return (AppRequestOptions) super.b(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions c(boolean flag) {
        return (AppRequestOptions) super.c(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions b(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.b(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions b(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.b(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions a(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions a(boolean flag) {
        return (AppRequestOptions) super.a(flag);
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

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> AppRequestOptions a(
            @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.a(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions d(int size) {
        return (AppRequestOptions) super.d(size);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions d() {
        // Used by disallowHardwareOptions.
        return (AppRequestOptions) super.d();
    }

    @Override
    @CheckResult
    @NonNull
    public <T> AppRequestOptions set(@NonNull Option<T> key, @NonNull T option) {
        return (AppRequestOptions) super.set(key, option);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions a(@IntRange(from = 0, to = 100) int value) {
        return (AppRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions f(@IntRange(from = 0) int value) {
        return (AppRequestOptions) super.f(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions d(boolean skip) {
        return (AppRequestOptions) super.d(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions e(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.e(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions f() {
        // Used by dontAnimateOptions.
        return (AppRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions c(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.c(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions c(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.c(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions c() {
        // Used by centerCropOptions.
        return (AppRequestOptions) super.c();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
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
