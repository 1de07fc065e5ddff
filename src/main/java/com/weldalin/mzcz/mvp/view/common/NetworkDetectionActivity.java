/*
 * Inflates a fixed layout with no view wiring. start() opens it from any Context as a plain
 * startActivity, so the caller gets no result back.
 */
package com.weldalin.mzcz.mvp.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.friend.list.FriendListContract;
import com.weldalin.mzcz.friend.list.FriendListPresenterImpl;

/**
 * Desc 网络检测
 */
public class NetworkDetectionActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NetworkDetectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is read from the Intent; the layout alone defines the screen.
        setContentView(R.layout.activity_network_detection);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected FriendListContract.Presenter initPresenter() {
        return new FriendListPresenterImpl();
    }
}
