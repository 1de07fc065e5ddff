/*
 * Static entry points over Glide: cache-directory lookups, access to the Glide singleton and
 * replacing it, and getRequestManager overloads that wrap Glide.with for each kind of lifecycle
 * owner. The class holds no state of its own.
 */
package com.weldalin.mzcz.lib.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points over Glide. Every getRequestManager wraps the RequestManager Glide hands back
 * for its argument.
 */
public final class GlideHelper {
    /**
     * Private so that the class is never instantiated.
     */
    private GlideHelper() {}

    /**
     * @see #getDiskCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // Returns the named directory inside Glide's photo cache, or null when no cache directory
        // is available.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @Nullable
    public static File getDiskCacheDir(@NonNull Context context) {
        // Uses Glide's default cache folder name.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 获取 AppRequestManager
     */
    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Context context) {
        // A context that is not tied to an activity gets a manager bound to the application's
        // lifecycle.
        return new AppRequestManager(Glide.with(context));
    }

    /**
     * 获取 glide 实例
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * 替换 glide，例如用于测试，不推荐生产使用
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    @Deprecated
    public static void setGlide(Glide glide) {
        // Replaces the process-wide Glide instance with the given one.
        Glide.init(glide);
    }

    /**
     * 使用给定的 GlideBuilder 初始化 glide
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initialize(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * 清除 glide，该方法只能用于测试时
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Activity activity) {
        // Requests made through the result follow this activity's lifecycle.
        return new AppRequestManager(Glide.with(activity));
    }

    @NonNull
    public static AppRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        return new AppRequestManager(Glide.with(activity));
    }

    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Fragment fragment) {
        // Requests made through the result follow this fragment's lifecycle.
        return new AppRequestManager(Glide.with(fragment));
    }

    @NonNull
    @Deprecated
    public static AppRequestManager getRequestManager(@NonNull android.app.Fragment fragment) {
        // Overload for the framework Fragment type, which Glide.with also deprecates.
        return new AppRequestManager(Glide.with(fragment));
    }

    @NonNull
    public static AppRequestManager getRequestManager(@NonNull View view) {
        // Glide finds the fragment or activity hosting the view and binds to its lifecycle.
        return new AppRequestManager(Glide.with(view));
    }
}
