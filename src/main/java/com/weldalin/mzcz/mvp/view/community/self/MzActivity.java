/*
 * Shows the MZ account id passed in through start. Both the title bar's back action and the ok
 * button go to onClick, which sets RESULT_OK and closes the screen. A system back press is not
 * handled here, so it leaves no result.
 */
package com.weldalin.mzcz.mvp.view.community.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankContract;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 显示 MZ 账号
 */
public class MzActivity extends BaseActivity<BlankContract.BlankView, BlankContract.BlankPresenter, Object> implements BlankContract.BlankView, View.OnClickListener {
    private TextView mzView;

    public static void start(Activity activity, int requestCode, String mz) {
        // onCreate reads the id back from this "MZ" extra.
        activity.startActivityForResult(new Intent(activity, MzActivity.class).putExtra("MZ", mz), requestCode);
    }

    @Override
    protected BlankContract.BlankPresenter initPresenter() {
        return new BlankPresenterImpl();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // Routing back to onClick makes the title bar's back action return RESULT_OK like the ok
        // button.
        titleBar.setOnBackClickListener(this);
        mzView = findViewById(R.id.mz);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mz);

        String mz = getIntent().getStringExtra("MZ");
        mzView.setText(mz);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped, so the screen closes only once.
        if (ViewUtils2.isFastClick(v)) return;

        setResult(RESULT_OK);
        onBackPressed();
    }
}
