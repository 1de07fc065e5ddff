/*
 * Shows the account id passed in the "MZ" extra and returns RESULT_OK when the ok button is
 * tapped; leaving by back alone gives the caller the default cancelled result.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.contract.self.MzContract;
import com.weldalin.mzcz.mvp.contract.self.MzPresenter;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 展示墨者号，确认后返回 RESULT_OK
 */
public class MzActivity extends BaseActivity implements View.OnClickListener, MzContract.View2 {
    private TextView mzText;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Activity from, int forResultCode, String mzOpenId) {
        from.startActivityForResult(new Intent(from, MzActivity.class).putExtra("MZ", mzOpenId), forResultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mz);

        String mzOpenId = getIntent().getStringExtra("MZ");
        // mzText is assigned in initViews, so that method must already have run when this line
        // executes.
        mzText.setText(mzOpenId);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.attach(this);

        mzText = findViewById(R.id.mz);

        findViewById(R.id.ok).setOnClickListener(this);
    }

    protected MzContract.Presenter newPresenter() {
        return new MzPresenter();
    }

    @Override
    public void onClick(View v) {
        // Only the ok view has this listener, so any click here confirms.
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    protected String getPageTitle() {
        return "墨者号";
    }
}
