/*
 * Centered popup shown while a held voice recording is dragged into the cancel zone.
 * SingleChatAudioFragment creates, shows and dismisses it.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.weldalin.mzcz.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 功能：松开取消
 */
public class AudioCancelPopup extends BasePopupWindow {

    /**
     * There is no background drawable and outside touches leave it open, so it stays until the
     * owner dismisses it or back is pressed.
     */
    AudioCancelPopup(Context context) {
        super(context);
        setBackground((Drawable) null);
        setBackPressEnable(true);
        setPopupGravity(Gravity.CENTER);
        setOutSideDismiss(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_single_chat_audio_cancel);
    }
}
