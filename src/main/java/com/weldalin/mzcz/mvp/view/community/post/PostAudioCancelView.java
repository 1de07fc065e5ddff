package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;

import i.a.c_2;

/**
 * View whose g() supplies the fragment_post_detail_audio_cancel layout. The superclass settings
 * are applied in the constructor.
 */
public class PostAudioCancelView extends c_2 {

    public PostAudioCancelView(Context context) {
        super(context);
        a((Drawable)null);
        m(true);
        j(Gravity.CENTER);
    }

    @Override
    public View g() {
        return a(R.layout.fragment_post_detail_audio_cancel);
    }
}
