/*
 * Shell screen that only inflates the conversation layout, passing 0 as the extra setContentView
 * argument. initViews wires nothing and no presenter exists.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

/**
 * 功能：聊天 会话 列表
 */
public class ConversationActivity extends BaseActivity {

    /**
     * Plain start with no extras, since the screen reads none.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ConversationActivity.class));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation, 0);

    }

    /**
     * This screen has no presenter, so nothing here may use presenter.
     */
    @Override
    protected FDPresenter initPresenter() {
        return null;
    }
}
