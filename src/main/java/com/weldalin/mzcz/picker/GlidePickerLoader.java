package com.weldalin.mzcz.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.g_2;
import com.qingmei2.rximagepicker_extension.c.a;

public class GlidePickerLoader implements a {

    @Override
    public void a(@NonNull Context context, int resize, @NonNull Drawable placeholder,
            @NonNull ImageView imageView, @NonNull Uri thumbnailUri) {

        // Thumbnail load: the placeholder drawable goes into the request options, and resize is
        // not read.
        Glide.e(context)
                .a(thumbnailUri)
                .a(g_2.R()
                        .c(placeholder))
                .a(imageView);
    }

    @Override
    public void b(@NonNull Context context, int resize, @NonNull Drawable placeholder,
            @NonNull ImageView imageView, @NonNull Uri thumbnailUri) {

        // Same as the first a() except for the extra f() step before the URI.
        Glide.e(context)
                .f()
                .a(thumbnailUri)
                .a(g_2.R()
                        .c(placeholder))
                .a(imageView);
    }

    @Override
    public void a(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @NonNull Uri imageUri) {

        // Full image load at HIGH priority with no placeholder; resizeX and resizeY are not read.
        Glide.e(context)
                .f()
                .a(imageUri)
                .a(g_2.b(Priority.HIGH))
                .a(imageView);
    }

    @Override
    public void b(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @NonNull Uri imageUri) {

        // Same as the b() above it except that the f() step is left out.
        Glide.e(context)
                .a(imageUri)
                .a(g_2.b(Priority.HIGH))
                .a(imageView);
    }

    @Override
    public boolean a() {
        return true;
    }
}
