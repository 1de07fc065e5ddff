/*
 * Screen for arranging the layout of the discover module, opened by a banner fragment expecting a
 * result. Tapping the user-ranking entry, unless the click is too fast, runs loadData and finishes
 * with an OK result.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.presenter.post.LikeContract;
import com.weldalin.mzcz.presenter.post.LikePresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 发现模块的布局管理
 */
public class DiscoverModuleManagerActivity extends BaseActivity<LikeContract.LikeView, LikeContract.LikePresenter, Object> implements LikeContract.LikeView, View.OnClickListener {
    private TextView userRankingView;

    /**
     * Launches through the fragment rather than its activity, so the result comes back to that
     * fragment's onActivityResult with requestCode.
     */
    public static void start(BaseBannerFragment fragment, int requestCode) {
        Context context = fragment.getContext();
        fragment.startActivityForResult(new Intent(context, DiscoverModuleManagerActivity.class), requestCode);
    }

    @Override
    protected void initViews() {
        userRankingView = findViewById(R.id.userRanking);
        userRankingView.setOnClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View v) {
        // 快速点击
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.userRanking) {
            loadData();
            // Closes the screen with an OK result, which tells the calling fragment a change was
            // made.
            finishWithOk();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_module_manager);
    }

    @Override
    protected LikeContract.LikePresenter initPresenter() {
        return new LikePresenterImpl();
    }

    private void loadData() {
    }
}
