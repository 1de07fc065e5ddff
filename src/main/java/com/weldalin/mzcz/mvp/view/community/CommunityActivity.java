/*
 * Opens the community screen: start() launches it from any Context and onCreate inflates
 * activity_community, while initPresenter returns null and initViews does nothing.
 */
package com.weldalin.mzcz.mvp.view.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;

/**
 * 社区
 */
public class CommunityActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CommunityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community, -1);
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void initViews() {

    }
}
