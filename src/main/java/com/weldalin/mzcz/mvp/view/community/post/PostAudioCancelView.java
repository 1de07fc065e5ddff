/*
 * A popup centred on screen that shows the fragment_post_detail_audio_cancel layout, with no
 * background, and closes when the user taps outside it.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;

import razerdp.basepopup.BasePopupWindow;

public class PostAudioCancelView extends BasePopupWindow {

    public PostAudioCancelView(Context context) {
        super(context);
        setBackground(null);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_post_detail_audio_cancel);
    }
}
