/*
 * Loads an image from a URL with Glide and sets it as the left or right compound drawable of a
 * TextView, scaled to a size × size square. Both methods build the same request and differ only in
 * which slot they fill. Each call replaces all four compound drawables, so any top, bottom or
 * opposite-side drawable already on the view is removed. disallowHardwareConfig keeps Glide from
 * decoding into a hardware bitmap.
 */
package com.weldalin.mzcz.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class TextViewDrawableUtils {

    /**
     * 设置TextView左边显示图片
     */
    public static void setLeftDrawable(final TextView v, String url, final int size) {
        // The request is tied to the view's context through Glide.with. CustomTarget without
        // explicit dimensions asks for the image at its original size, and the bounds set below
        // control how big it is drawn.
        Glide.with(v.getContext()).asDrawable().load(url).disallowHardwareConfig().into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // setCompoundDrawables draws using the drawable's own bounds, so without setBounds
                // the image would have empty bounds.
                drawable.setBounds(0, 0, size, size);
                v.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the load without a placeholder, the last image stays on the
                // view; a placeholder is set as it is, without bounds set here.
                if (placeholder != null) {
                    v.setCompoundDrawables(placeholder, null, null, null);
                }
            }
        });
    }

    /**
     * 设置TextView右边显示图片
     */
    public static void setRightDrawable(final TextView v, String url, final int size) {
        Glide.with(v.getContext()).asDrawable().load(url).disallowHardwareConfig().into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // Same as the left-side version but fills the end slot of setCompoundDrawables.
                drawable.setBounds(0, 0, size, size);
                v.setCompoundDrawables(null, null, drawable, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (placeholder != null) {
                    v.setCompoundDrawables(null, null, placeholder, null);
                }
            }
        });
    }
}
