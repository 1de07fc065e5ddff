package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;

import i.a.c_2;

/**
 * 功能：松开取消
 */
public class AudioCancelPopup extends c_2 {

    /**
     * Built lazily by SingleChatAudioFragment the first time a drag enters the cancel state, then
     * reused.
     */
    AudioCancelPopup(Context context) {
        super(context);
        a((Drawable) null);
        m(true);
        j(Gravity.CENTER);
        g(false);
    }

    @Override
    public View g() {
        return a(R.layout.fragment_single_chat_audio_cancel);
    }
}
