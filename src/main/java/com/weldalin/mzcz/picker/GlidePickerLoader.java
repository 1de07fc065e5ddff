/*
 * Adapts Glide to the picker library's ImageEngine interface so thumbnails and full images land in
 * the given ImageViews. Thumbnails are center-cropped with the caller's placeholder, and full
 * images are requested at high priority. The two GIF methods differ from their plain counterparts
 * only in whether asBitmap() is used. Because loadGifImage leaves Glide free to decode an animated
 * drawable, supportAnimatedGif() reports true.
 */
package com.weldalin.mzcz.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.qingmei2.rximagepicker_extension.engine.ImageEngine;

public class GlidePickerLoader implements ImageEngine {

    @Override
    public void loadThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder,
            @NonNull ImageView imageView, @NonNull Uri thumbnailUri) {

        Glide.with(context)
                .load(thumbnailUri)
                .apply(new RequestOptions().centerCrop()
                        .placeholder(placeholder))
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder,
            @NonNull ImageView imageView, @NonNull Uri thumbnailUri) {

        // Same as loadThumbnail except that it loads a still bitmap.
        Glide.with(context)
                .asBitmap()
                .load(thumbnailUri)
                .apply(new RequestOptions().centerCrop()
                        .placeholder(placeholder))
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @NonNull Uri imageUri) {

        // asBitmap() decodes one still frame even for an animated source, so a GIF passed to this
        // method shows without animation.
        Glide.with(context)
                .asBitmap()
                .load(imageUri)
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public void loadGifImage(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @NonNull Uri imageUri) {

        // Same as loadImage except that it does not force a still bitmap, so GIFs animate.
        Glide.with(context)
                .load(imageUri)
                .apply(RequestOptions.priorityOf(Priority.HIGH))
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // This answer is backed by loadGifImage, which does not force a bitmap and so keeps GIF
        // frames playing.
        return true;
    }
}
