/*
 * Paged blacklist. The refresh layout drives loading: a refresh loads page 1, a load-more loads
 * the next page, and getBlackList fills or extends the adapter. Tapping the switch asks the
 * presenter to unblock that user, and tapping the row opens the user's homepage. Each successful
 * removal lowers the count passed in by the caller, and showCount writes both the title and the
 * activity result, so the caller reads the latest count whenever the screen closes.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.blacklist.BlackListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.common.setup.shield.BlackListAdapter;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.presenter.social.BlacklistContract;
import com.weldalin.mzcz.presenter.social.BlacklistPresenterImpl;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单：分页列出被拉黑的用户，可移出黑名单；返回时把剩余人数放在 PARAMS_BLACK_NUM 下
 */
public class BlackListActivity extends BaseActivity<BlacklistContract.BlacklistView, BlacklistContract.BlacklistPresenter, Object>
        implements BlacklistContract.BlacklistView, SimpleItemClickListener, OnRefreshLoadMoreListener {
    /**
     * Extra key for the starting count; a missing value counts as 0.
     */
    private static final String EXTRA_NUM = "num";

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<BlackListDto> adapter;
    private TitleBar titleBar;
    private int page = 1;
    /**
     * Items waiting for a removal reply, keyed by the position sent to the presenter, which passes
     * it back in removeBlackedUuidResult.
     */
    private final SparseArray<BlackListDto> pendingRemovals = new SparseArray<>();
    /**
     * The count PrivacySetupActivity showed; it goes down with each removal.
     */
    private int count;

    public static void start(Activity activity, int requestCode, int num) {
        activity.startActivityForResult(new Intent(activity, BlackListActivity.class).putExtra(EXTRA_NUM, num), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        count = getIntent().getIntExtra(EXTRA_NUM, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
    }

    @Override
    protected BlacklistContract.BlacklistPresenter initPresenter() {
        return new BlacklistPresenterImpl();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        // Setting the result here means the caller gets RESULT_OK with the unchanged count even
        // when nothing is removed.
        showCount();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(BlackListDto.class, new BlackListAdapter(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Starts the first refresh, which reaches onRefresh and loads page 1.
        refreshLayout.startRefresh();
    }

    private void showCount() {
        titleBar.setTitle("黑名单(" + count + ")");
        setResult(RESULT_OK, new Intent().putExtra(PrivacySetupActivity.PARAMS_BLACK_NUM, count));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        page = 1;
        presenter.loadBlacklist(page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // The page number goes up before the request; getBlackList lowers it again if that request
        // fails.
        presenter.loadBlacklist(++page);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A negative position means the adapter has no current position for the tapped view.
        if (ViewUtils2.isFastClick(view) || position < 0) return;
        BlackListDto item = adapter.getItemAt(position);
        if (view.getId() == R.id.switchBlack) {
            pendingRemovals.put(position, item);
            presenter.removeBlacked(item.blackedUuid, position);
        } else if (view.getId() == R.id.linearItem) {
            HomepageActivity.start(this, item.blackedUuid);
        }
    }

    @Override
    public void getBlackList(List<BlackListDto> list, String error) {
        refreshLayout.finishRefreshOrLoad();
        if (showError(error)) {
            // Example: loading page 3 fails, page goes back to 2, and the next load-more asks for
            // page 3 again.
            if (page > 1) page--;
            return;
        }
        if (page == 1) {
            adapter.clearItems();
        }
        // An empty page marks the end of the list and keeps the items already shown.
        if (CollectionUtils.isCollectionEmpty(list)) {
            refreshLayout.setNoMoreData(true);
        } else {
            adapter.addAllItems(list);
        }
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void removeBlackedUuidResult(int position, String error) {
        // The entry is read and dropped before the error check, so a failed removal leaves no
        // stale entry behind.
        BlackListDto item = pendingRemovals.get(position);
        pendingRemovals.remove(position);
        if (showError(error)) return;
        // Removing by object rather than by index keeps the right row even when earlier removals
        // have shifted positions.
        adapter.getItems().remove(item);
        adapter.notifyDataSetChangedSafely();
        // The count never goes below 0, for example when the caller passed no count.
        count = Math.max(0, count - 1);
        showCount();
    }

    /**
     * The friend-count flag changes nothing in this list.
     */
    @Override
    public void checkRemoveBlackList(boolean friendCountStatus) {
    }
}
