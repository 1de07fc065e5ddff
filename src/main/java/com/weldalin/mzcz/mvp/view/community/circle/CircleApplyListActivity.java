/*
 * Lists the user's circle-creation applications in a paged pull-to-refresh RecyclerView and lets
 * the user delete, recall, edit or open each one. initViews builds the list and a Gloading state
 * holder around the refresh layout and starts a refresh; onRefresh and onLoadMore set pageNum, and
 * loadApplyList asks the presenter, whose answer arrives in circleApplyListResult. Taps reach
 * onItemClick, which records the tapped DTO before calling the presenter or opening another
 * screen. The delete and recall callbacks and the edit screen's result then patch single rows in
 * place instead of reloading. When SessionManager reports a logged-out session, onCreate sets no
 * layout.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import com.billy.android.loading.Gloading;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.circle.CircleApplyListDto;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.circle.presenter.CircleApplyContract;
import com.weldalin.mzcz.circle.presenter.CircleApplyListPresenter;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleApplyBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.CircleLevelChecker;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

public class CircleApplyListActivity extends BaseActivity<CircleApplyContract.CircleApplyView, CircleApplyContract.CircleApplyPresenter, Object> implements SimpleItemClickListener, CircleApplyContract.CircleApplyView, OnRefreshLoadMoreListener {
    /**
     * Pairs the edit launch in onItemClick with the check in onActivityResult.
     */
    private static final int REQUEST_EDIT_CIRCLE = 1021;

    public static void start(Activity ctx) {
        ctx.startActivity(new Intent(ctx, CircleApplyListActivity.class));
    }

    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<CircleApplyListDto> adapter;

    private Gloading.Holder emptyHolder;
    /**
     * One-based page index: onRefresh resets it to 1, onLoadMore raises it before the request, and
     * a failed load with rows already shown lowers it again so the next load-more asks for the
     * same page.
     */
    private int pageNum = 1;
    /**
     * Set on every item tap; deleteCircleApplyResult uses it to find the row to remove and then
     * clears it.
     */
    private CircleApplyListDto selectedApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = Color.TRANSPARENT;

        super.onCreate(savedInstanceState);
        if (SessionManager.isLoggedOut()) return;

        setContentView(R.layout.activity_circle_apply_list, ResourceUtils.getColor(R.color.bg));
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        initEmptyView();

        refreshLayout.startRefresh();
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Only CircleApplyListDto rows are registered; the binder gets this activity as its click
        // listener, so taps inside a row arrive in onItemClick.
        adapter.register(CircleApplyListDto.class, new CircleApplyBinder(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration decoration = new DividerDecoration(mContext, R.drawable.divider_line);
        decoration.setLeadingEdge(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        // The cast selects the combined refresh and load-more listener type that this class
        // implements.
        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
    }

    private void initEmptyView() {
        // Builds the state view whenever Gloading changes state. The create link starts hidden and
        // is shown only in the empty state; the message is clickable only in the failed state,
        // because textEmptyOnClick stays null otherwise; in the loaded state the whole view is
        // hidden so the list shows.
        emptyHolder = Gloading.from((holder, view, state) -> {
            LayoutInflater inflater = LayoutInflater.from(holder.getContext());
            View v = inflater.inflate(R.layout.loading_home_search_circle_empty, null, false);
            TextView textEmpty = v.findViewById(R.id.empty);
            TextView textCircleCreate = v.findViewById(R.id.textCircleCreate);
            textCircleCreate.setVisibility(View.GONE);

            String textTips = null;
            View.OnClickListener textEmptyOnClick = null;
            boolean viewVisible = true;
            switch (state) {
                case 1: // loading
                    textTips = "";

                    break;
                case 4: // empty
                    textTips = "";
                    textCircleCreate.setText("");
                    textCircleCreate.setVisibility(View.VISIBLE);
                    textCircleCreate.setOnClickListener(v2 -> {
                        // Creation opens only when checkCreateCircleLevel returns false.
                        if (CircleLevelChecker.checkCreateCircleLevel(mActivity)) return;

                        CircleCreateActivity.start(mContext);
                    });
                    break;
                case 3: // load failed, tap to retry
                    // The retry task is the one given to withRetry below, so a tap reloads with
                    // the current pageNum.
                    textEmptyOnClick = v1 -> holder.getRetryTask().run();

                    // The message is chosen from connectivity at the moment the failed view is
                    // built.
                    textTips = NetworkUtils.isNetworkAvailable(mContext) ? "抱歉，遇到错误了！"
                            : mContext.getString(R.string.network_unavailable);
                    break;

                case 2: // loaded
                    viewVisible = false;
            }
            textEmpty.setOnClickListener(textEmptyOnClick);
            textEmpty.setText(textTips);
            v.setVisibility(viewVisible ? View.VISIBLE : View.GONE);
            return v;
        }).wrap(((ViewGroup) refreshLayout.getParent())).withRetry(this::loadApplyList);
    }

    @Override
    public void circleApplyListResult(List<CircleApplyListDto> circleApplyListDtoList, String error) {
        // The refresh or load-more spinner stops on every outcome, success or error.
        refreshLayout.finishRefreshOrLoad();
        // With no rows yet the failed view offers retry; with rows shown, the earlier increment is
        // undone, for example a failed page 3 sets pageNum back to 2 so the next load-more
        // requests 3 again.
        if (showError(error)) {
            if (adapter.isItemsEmpty()) {
                emptyHolder.showLoadFailed();
            } else {
                pageNum--;
            }
            return;
        }

        // A first page replaces the list, so a pull refresh drops old rows before the new ones are
        // added.
        if (pageNum == 1) {
            adapter.clearItems();
            adapter.notifyDataSetChangedSafely();
        }

        // An empty page ends paging: a first page shows the empty view, while an empty later page
        // leaves existing rows and disables load-more.
        if (CollectionUtils.isCollectionEmpty(circleApplyListDtoList)) {
            if (pageNum == 1) {
                emptyHolder.showEmpty();
            }
            refreshLayout.setNoMoreData(true);
            return;
        }

        if (pageNum == 1) {
            emptyHolder.showLoadSuccess();
        }
        // Only the new range is announced, for example 20 existing rows plus 10 new ones notifies
        // 10 insertions starting at index 20.
        int oldSize = adapter.getDataCount();
        adapter.addAllItems(circleApplyListDtoList);
        adapter.notifyAppendedSafely(oldSize, circleApplyListDtoList.size());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        loadApplyList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageNum++;
        loadApplyList();
    }

    private void loadApplyList() {
        // The loading view appears only for a first page into an empty list, so a pull refresh
        // over existing rows keeps them visible.
        if (pageNum == 1 && adapter.isItemsEmpty()) emptyHolder.showLoading();

        presenter.listApplies(pageNum);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) return;

        // selectedApply is recorded before the id check, so it changes on any handled or unhandled
        // tap within a row.
        final CircleApplyListDto dto = adapter.getItemAt(position);
        selectedApply = dto;
        switch (view.getId()) {
            case R.id.circleDelete:
                presenter.deleteApply(dto.id);
                break;
            case R.id.statusBtn:
                // Only status values 2 and 4 open the editor for a result, 0 recalls the
                // application and 1 opens the circle by its communityTagId; other values do
                // nothing.
                switch (dto.status) {
                    case 2:
                    case 4:
                        CircleCreateActivity.start(mActivity, dto, REQUEST_EDIT_CIRCLE);
                        break;
                    case 0:
                        presenter.recallApply(dto.id);
                        break;
                    case 1:
                        CircleDetailsActivity.start(mContext, dto.communityTagId);
                        break;
                }
                break;
        }
    }

    @Override
    public void recallCircleApplyResult(CircleApplyListDto dto, String error) {
        if (showError(error)) return;

        // The returned DTO replaces the row that indexOfItem matches it to, and only that row is
        // rebound.
        int position = adapter.indexOfItem(dto);
        adapter.getItems().set(position, dto);
        adapter.notifyChangedSafely(position);
    }

    @Override
    public void deleteCircleApplyResult(String error) {
        if (showError(error)) return;

        // Rows after the removed one are also notified from that position on so they rebind with
        // their shifted positions.
        int position = adapter.indexOfItem(selectedApply);
        adapter.getItems().remove(position);
        adapter.notifyRemovedSafely(position);

        adapter.notifyRangeChangedSafely(position, adapter.getItems().size());
        // Deleting the last row switches to the empty view.
        if (adapter.getSize() == 0) {
            emptyHolder.showEmpty();
        }

        selectedApply = null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an edit that returns RESULT_OK with data is applied; the extra key must match what
        // CircleCreateActivity puts, and the returned DTO replaces its matching row.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_CIRCLE && data != null) {
            final CircleApplyListDto dto = data.getParcelableExtra("PARAMS_CIRCLE_CREATE_INFO");
            final int index = adapter.indexOfItem(dto);
            adapter.getItems().set(index, dto);
            adapter.notifyChangedSafely(index);
        }
    }

    @Override
    protected CircleApplyListPresenter initPresenter() {
        return new CircleApplyListPresenter();
    }
}
