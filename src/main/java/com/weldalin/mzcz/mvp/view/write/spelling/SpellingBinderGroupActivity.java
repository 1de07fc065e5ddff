/*
 * Lists the user's group chats and lets them bind one of them, returning the chosen group to the
 * screen that started this one for a result. initViews wires the list, shows the loading state and
 * asks the presenter for the chats, and the presenter answers through getGroupChat, which rebuilds
 * the list. Tapping a row's action button stores selectedPosition and asks the presenter to bind
 * that group for the current game code. binderGroupSuccess then reads selectedPosition to return
 * that row's item and closes the screen.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.spelling.presenter.GroupBinderContract.GroupBinderPresenter;
import com.weldalin.mzcz.spelling.presenter.GroupBinderContract.GroupBinderView;
import com.weldalin.mzcz.spelling.presenter.GroupBinderPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.GroupSpellingBinder;
import com.weldalin.mzcz.util.collection.NetworkToasts;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定帮派
 */
public class SpellingBinderGroupActivity extends BaseActivity<GroupBinderView, GroupBinderPresenter, Object>
        implements GroupBinderView, SpellingActivity, OnRefreshListener, FDPresenter.NoNetworkListener, SimpleItemClickListener {

    /**
     * Load more is turned off in initViews, so each refresh reloads and replaces the whole list.
     */
    private MZRefresh refreshLayout;
    /**
     * Status holder that switches the list area between the loading, empty and content views.
     */
    private Gloading.Holder statusLayoutManager;
    private MultiTypeListAdapter<GroupBinderSpellingVo> adapter;
    private TextView groupChatCountView;
    /**
     * Row index of the last click. It is set before the bind request and read again in
     * binderGroupSuccess, so the list must still hold the same rows when the bind result arrives.
     */
    private int selectedPosition;

    /** 绑定群返回参数 */
    public static final String RESULT_BINDER_GROUP_INFO = "result_binder_group_info";

    /**
     * binderStatus is passed on to each row's GroupSpellingBinder. On success the caller gets
     * RESULT_OK with the chosen group under RESULT_BINDER_GROUP_INFO.
     */
    public static void start(CoreActivity activity, boolean binderStatus, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SpellingBinderGroupActivity.class)
                .putExtra("binderStatus", binderStatus)
                ,
                requestCode);
    }

    @Override
    protected GroupBinderPresenter initPresenter() {
        return new GroupBinderPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_binder_group);
    }

    @Override
    protected void initViews() {
        // A missing extra counts as false.
        boolean binderStatus = getIntent().getBooleanExtra("binderStatus", false);

        groupChatCountView = findViewById(R.id.groupChatCnt);
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(mContext));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Wrapping the refresh layout's parent puts the status views over the list area; loading
        // stays visible until the first result arrives.
        statusLayoutManager = Gloading.getDefault().wrap((ViewGroup) refreshLayout.getParent());
        statusLayoutManager.showLoading();
        // The activity is the row click listener, so taps on row views come back to onItemClick.
        adapter.register(GroupBinderSpellingVo.class, new GroupSpellingBinder(this, binderStatus));
        recyclerView.setAdapter(adapter);

        // 加载群聊列表
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData();
    }

    private void loadData() {
        presenter.loadGroupChats();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Repeated fast taps are ignored, so the bind request is not sent twice.
        if (ViewUtils2.isFastClick(view)) return;
        // Stored for every click, including avatar taps, before the view id is checked.
        selectedPosition = position;

        switch (view.getId()) {
            case R.id.action:
                // 绑定所选群
                String gameCode = SpellingController.getInstance().getGame().getCurrentCode();
                presenter.bindGroup(adapter.getItemAt(position).groupId, gameCode);
                break;
            case R.id.avatar: GroupDetailActivity.start(mActivity, adapter.getItemAt(position).groupId); break;
        }
    }

    @Override
    public void getGroupChat(List<GroupBinderSpellingVo> data, String error) {
        // The refresh animation stops on both success and error.
        refreshLayout.finishRefresh();
        if (showError(error)) {
            // After a failure, rows that are already shown stay; the empty view appears only if
            // nothing was loaded before.
            if (adapter.isEmpty()) {
                statusLayoutManager.showEmpty();
            }
        } else {
            // A successful result replaces every row. An empty result leaves the count text from
            // the previous load unchanged.
            adapter.clearItems();
            if (data.isEmpty()) {
                statusLayoutManager.showEmpty();
            } else {
                showTotal(data.size());
                statusLayoutManager.showLoadSuccess();
                adapter.addItems(data);
            }
            // Runs in both branches, so a list that was cleared but got no new rows is redrawn as
            // empty.
            adapter.notifyItemsChanged();
        }
    }

    @Override
    public void showTotal(int total) {
        groupChatCountView.setText(getString(R.string.spelling_group_invite, total));
    }

    @Override
    public void binderGroupSuccess(String error) {
        if (showError(error)) return;
        // The row is attached to the launching intent with putExtra, so the item type must be one
        // that Intent extras accept.
        setResult(Activity.RESULT_OK, getIntent().putExtra(RESULT_BINDER_GROUP_INFO, adapter.getItemAt(selectedPosition)));
        finish();
    }

    @Override
    public void withoutNetwork(Object params) {
        // The no-network callback only shows a toast; the list and status view stay as they are.
        NetworkToasts.showNetworkUnavailable(mActivity);
    }
}
