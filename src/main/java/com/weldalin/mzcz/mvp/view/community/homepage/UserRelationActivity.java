/*
 * Lists the users the logged-in user follows, or their fans, chosen by an intent extra, with
 * paging through FollowPresenter, pull-to-refresh and load-more. page counts the pages already
 * shown: loadData asks for page + 1, showUsers increases it only after a non-empty result, and
 * onRefresh resets it to 0. clickedPosition records the last tapped row so follow results and the
 * FollowUserActivity result can update that row in place. Any follow change sets dataChanged,
 * which becomes RESULT_OK for the caller when Back is pressed.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.UserRelationVo;
import com.weldalin.mzcz.data.binder.UserRelationBinder;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.ui.friend.FollowContract;
import com.weldalin.mzcz.ui.friend.FollowPresenterImpl;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import com.billy.android.loading.Gloading;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我关注的人 / 我的粉丝 列表
 */
public class UserRelationActivity extends BaseActivity<FollowContract.FollowView, FollowContract.FollowPresenter, Object> implements
        FollowContract.FollowView,
        com.sellarel.fdroid.mvp.FDPresenter.NoNetworkListener,
        OnRefreshLoadMoreListener,
        SimpleItemClickListener,
        View.OnClickListener {
    /** 关注的用户 */
    public static final int TYPE_FOLLOWED = 1;
    /** 粉丝 */
    public static final int TYPE_FANS = 2;

    /**
     * Request code for FollowUserActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_FOLLOW = 10;
    private static final String EXTRA_RELATION_TYPE = "p_i_t";

    private TitleBar titleBar;
    private MZRefresh refreshLayout;
    protected RecyclerView recyclerView;
    private TextView followTitle;

    private MultiTypeListAdapter<UserRelationVo> adapter;
    private Gloading.Holder loadHelper;

    /**
     * Boxed value read from the intent in onCreate; comparisons with the int constants unbox it.
     */
    private Integer relationType;

    private int page = 0;
    private int clickedPosition;
    private boolean dataChanged;

    /**
     * Opened for a result: the caller gets RESULT_OK on Back if any follow state changed here.
     */
    public static void start(Activity context, int type, int requestCode) {
        context.startActivityForResult(
                new Intent(context, UserRelationActivity.class)
                        .putExtra(EXTRA_RELATION_TYPE, type),
                requestCode
        );
    }

    @Override
    protected FollowContract.FollowPresenter initPresenter() {
        return new FollowPresenterImpl();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // Any type other than TYPE_FOLLOWED gets the fans title; showUserCount later reuses this
        // title.
        titleBar.setTitle(relationType == TYPE_FOLLOWED ? "我关注的人" : "我的粉丝");
        followTitle = findViewById(R.id.textFollowTitle);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // Loading, empty and failed states cover the refresh layout, and retry repeats loadData
        // with the current page.
        loadHelper = Gloading.getDefault()
                .wrap(refreshLayout)
                .withRetry(this::loadData);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(UserRelationVo.class, new UserRelationBinder(this));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        /* ----------------------------------------------- 设置事件 ------------------------------------------------ */
        refreshLayout.setOnRefreshLoadMoreListener(this);

        /* ----------------------------------------------- 加载数据 ------------------------------------------------ */
        loadHelper.showLoading();
        // The first load starts as soon as the views exist, behind the loading placeholder.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // Logged-out users are sent back before any content is set.
        if (!SessionManager.getSelf().isLogin()) {
            finish();
            return;
        }
        // A missing extra gives 0, which fails the check below and closes the screen.
        relationType = getIntent().getIntExtra(EXTRA_RELATION_TYPE, 0);
        if (relationType != TYPE_FOLLOWED && relationType != TYPE_FANS) {
            finish();
            return;
        }
        setContentView(R.layout.activity_user_relation, -1);
    }

    private void loadData() {
        // page holds how many pages are shown, so page 0 asks the server for page 1.
        presenter.loadRelations(relationType, page + 1);
    }
    /**
     * 关注一圈
     */
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Follows back everyone; the result arrives in oneKeyFocus(code, error).
        presenter.oneKeyFocus();
    }

    /**
     * 关注用户的回调
     */
    @Override
    public void follow(String error) {
        // On success the tapped row is set to followStatus 0, the same value onItemClick treats as
        // not followed, and only that row is redrawn.
        if (error != null) {
            showError(error);
        }
        else {
            dataChanged = true;
            showSuccess("取消关注成功");
            // 刷新关注按钮
            adapter.getItemAt(clickedPosition).followStatus = 0;
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOLLOW) {
            dataChanged = true;
            // Without the verify extra, dataChanged is still set but the row is left as it was.
            if (data != null && data.hasExtra("param_friend_add_verify")) {
                boolean hasVerify = data.getBooleanExtra("param_friend_add_verify", false);
                UserRelationVo vo = adapter.getItemAt(clickedPosition);
                // 不需要刷新，直接写回 adapter
                if (hasVerify) {
                    // When verification is needed the row shows a pending request and stays
                    // unfollowed; otherwise it becomes followed.
                    vo.addStatus = 1;       // 已申请
                    vo.followStatus = 0;   // 未关注
                } else {
                    vo.followStatus = 1;   // 仅关注
                }
                adapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reported only when something changed, so the caller can skip its own reload.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void oneKeyFocus(int code, String error) {
        // 200 marks every loaded row as followStatus 2 and redraws them; 400 shows the server
        // message; any other code goes to UserTypeUtils.handleError.
        switch (code) {
            case 200:
                dataChanged = true;
                SimpleAlertDialog.newInstance("关注成功", "已经全部回fo啦", "知道了").show(getSupportFragmentManager());
                // 更新关注按钮
                List<UserRelationVo> relations = adapter.getItems();
                for (UserRelationVo vo : relations) {
                    vo.followStatus = 2;
                }
                adapter.notifyDataSetChangedSafely();
                break;
            case 400:
                showError(error);
                break;
            default:
                UserTypeUtils.handleError(code, error, mActivity);
                break;
        }
    }

    @Override
    public void showUserCount(int count) {
        // For example, the fans title with a count of 12 becomes "我的粉丝 · 12".
        followTitle.setText(String.format(Locale.CHINA, "%s · %d", titleBar.getTitle(), count));
    }

    @Override
    public void showUsers(List<UserRelationVo> users, String message) {
        refreshLayout.finishRefreshOrLoad();
        // On error, rows already shown are kept; the failed view appears only when the list is
        // empty.
        if (showError(message)) {
            if (adapter.isItemsEmpty()) {
                loadHelper.showLoadFailed();
            }
            return;
        }
        // A fresh load clears the old rows before checking the result, so an empty first page ends
        // with an empty list.
        if (page == 0) {
            adapter.clearItems();
        }
        if (users.isEmpty()) {
            // An empty first page shows the empty view; an empty later page only turns off
            // load-more.
            if (page == 0) {
                loadHelper.showEmpty();
                adapter.notifyDataSetChangedSafely();
            } else {
                refreshLayout.setNoMoreData(true);
            }
            return;
        }

        // For example, with page 2, 20 rows and 10 new users, the rows are appended, an insert of
        // 10 at index 20 is reported, and page becomes 3.
        if (page == 0) {
            loadHelper.showLoadSuccess();
            adapter.addAllItems(users);
            adapter.notifyDataSetChangedSafely();
        } else {
            int oldSize = adapter.getItemsSize();
            adapter.addAllItems(users);
            adapter.notifyRangeInsertedSafely(oldSize, users.size());
        }
        ++page;
    }

    @Override
    public void withoutNetwork(Object msg) {
        // Same handling as a failed load: the spinner stops and the failed view appears only if
        // nothing is listed.
        NetworkToasts.showNetworkUnavailable(this);
        refreshLayout.finishRefreshOrLoad();
        if (adapter.isItemsEmpty()) {
            loadHelper.showLoadFailed();
        }
    }

    /*----------------------------------------------------------- callback --------------------------------------------------------------*/

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page makes showUsers replace the list instead of appending to it.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {
        UserRelationVo vo = adapter.getItemAt(position);
        // Saved before branching, so later callbacks update this row; the list must not change
        // before they arrive.
        clickedPosition = position;
        switch (view.getId()) {
            case R.id.avatar:
                // Opening a profile returns early and changes nothing here.
                HomepageActivity.start(mContext, vo.uid);
                return;
            case R.id.action:
                // followStatus 0 opens the follow flow for a result; any other value unfollows
                // through the presenter, whose result arrives in follow(error).
                if (vo.followStatus == 0) {
                    // 关注用户
                    FollowUserActivity.start(this, REQUEST_CODE_FOLLOW, vo.uid);
                } else {
                    // 取消关注
                    presenter.followUser(vo.uid);
                }
                break;
        }
    }
}
