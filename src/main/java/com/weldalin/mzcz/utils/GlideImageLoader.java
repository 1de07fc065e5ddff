/*
 * Image loader for the banner library that loads with Glide, optionally into rounded views. A
 * radius above zero, set at construction, makes createImageView return a RoundImageView.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.widget.RoundImageView;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    private int mRound = 0;

    @Override
    public ImageView createImageView(Context context) {
        if(mRound > 0) {
            RoundImageView view = new RoundImageView(context);
            view.setRadius(mRound);
            return view;
        }
        return new ImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path is passed to Glide as is, so any source Glide accepts can be shown.
        Glide.with(context)
                .load(path)
                .into(imageView);
    }

    public GlideImageLoader() {
    }

    public GlideImageLoader(int round) {
        this.mRound = round;
    }
}
