/*
 * Loading screen that starts an animated progress drawable and calls finish from onCreate right
 * after setting its layout. It has no presenter and opts out of immersive mode.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.widget.ImageView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CoreActivity;

/**
 * 功能：打开聊天对话的准备界面
 */
public class ChatMessageEntranceActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message_entrance);
        closeFromIntent(getIntent());
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    /**
     * Finishes this activity immediately.
     */
    private void closeFromIntent(Intent intent){
        finish();
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        // 加载动画
        ImageView imageView = findViewById(R.id.progress);
        // The progress ImageView in the layout must hold an Animatable drawable, or this cast
        // throws.
        Animatable animatable = (Animatable) imageView.getDrawable();
        animatable.start();
    }
}
