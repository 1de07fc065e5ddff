/*
 * Shows one category's circles in a three-column grid, loaded page by page through the focus
 * presenter, and lets the user join or leave a circle or open its details. Page 1 comes from a
 * refresh and later pages from load-more, and the presenter answers in showFocusCircles. That
 * method either rolls the page counter back or replaces or appends items. clickedPosition is
 * written on every click and read by the join, leave and details-result callbacks to find the cell
 * to redraw. Membership changes raise myCircleNumChange on the host CircleAllActivity.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.circle.presenter.FocusTagContract;
import com.weldalin.mzcz.circle.presenter.FocusTagPresenter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.community.circle.binder.ClassifyRecommendBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CircleAllFragment extends BaseBannerFragment<FocusTagContract.FocusTagView, FocusTagContract.FocusTagContractPresenter, Object>
        implements FocusTagContract.FocusTagView, OnRefreshLoadMoreListener, SimpleItemClickListener
{

    /**
     * Bundle keys shared by newInstance and initView; both must use the same strings or the
     * arguments read back as 0 and false.
     */
    private static final String ARG_PARAM = "PARAM_PARAM";
    private static final String ARG_SHOW_MORE = "showMore";
    /**
     * Passed to CircleDetailsActivity when a circle is opened and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_JOIN = 1;

    /**
     * Set only in onAttach when the host is a CircleAllActivity; handleFocusResult and
     * onActivityResult write its flag.
     */
    private CircleAllActivity circleAllActivity;
    //==============View===============

    private RecyclerView recyclerView;
    private MZRefresh refreshLayout;
    private Gloading.Holder loadingHelper;
    private MultiTypeListAdapter<CircleHomeItemVo> adapter;


    //=========内容======================
    private int page = 1;//默认第一页

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int categoryId;

    private boolean showMore;

    /**
     * Adapter index of the last clicked cell, used later when the asynchronous join, leave or
     * details result arrives.
     */
    private int clickedPosition;

    /**
     * Sends the current page and category; the reply arrives later in showFocusCircles.
     */
    private void loadData()
    {
        presenter.listFocusCircles(page, categoryId);
    }

    private void initView()
    {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets this fragment as its click listener, so cell clicks land in onItemClick;
        // showMore must already be read from the arguments.
        adapter.register(CircleHomeItemVo.class, new ClassifyRecommendBinder(this, showMore));

        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
    }

    public static CircleAllFragment newInstance(int categoryId, boolean showMore)
    {
        CircleAllFragment fragment = new CircleAllFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, categoryId);
        args.putBoolean(ARG_SHOW_MORE, showMore);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared handler for the join and leave replies: a non-null errorMsg only shows the error,
     * otherwise the stored cell flips to the new status.
     */
    private void handleFocusResult(String errorMsg, boolean facusStatus)
    {
        if(errorMsg != null)
        {
            showError(errorMsg);
            return;
        }
        circleAllActivity.myCircleNumChange = true;
        showToast(facusStatus ? "加入圈儿成功" : "退出圈儿成功");
        CircleHomeItemVo vo = adapter.getItemAt(clickedPosition);
        vo.facusStatus = facusStatus;
        // A payload update redraws just that cell instead of the whole grid.
        adapter.notifyChangedWithPayloadSafely(clickedPosition, vo);
    }

    @Override
    public void addFocusTagsResult(String errorMsg)
    {
        handleFocusResult(errorMsg, true);
    }

    @Override
    public void cancelFocusTagStatusResult(String errorMsg)
    {
        handleFocusResult(errorMsg, false);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.include_layout_refresh_recyclerview;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState)
    {
        if(getArguments() != null)
        {
            categoryId = getArguments().getInt(ARG_PARAM);
            showMore = getArguments().getBoolean(ARG_SHOW_MORE);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The loading overlay wraps the refresh layout's parent; its retry button reruns a refresh
        // from page 1.
        loadingHelper = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> onRefresh(refreshLayout));
        // Runs after the arguments are read so the binder receives the right showMore value.
        initView();
    }

    @Override
    public FocusTagPresenter initPresenter()
    {
        return new FocusTagPresenter();
    }

    @Override
    public void onVisibilityChanged(boolean isListTop)
    {
        // Posting defers the work until the layout has been attached, then shows the loading state
        // and reloads from page 1.
        if(isListTop) refreshLayout.post(() -> {
            loadingHelper.showLoading();
            onRefresh(refreshLayout);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the details screen opened here marks the clicked circle as
        // joined.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_JOIN)
        {
            CircleHomeItemVo vo = adapter.getItemAt(clickedPosition);
            vo.facusStatus = true;
            adapter.notifyChangedWithPayloadSafely(clickedPosition, vo);
            circleAllActivity.myCircleNumChange = true;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(activity instanceof CircleAllActivity)
        {
            circleAllActivity = (CircleAllActivity) activity;
        }
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // Ignores repeated taps within the fast-click window.
        if(ViewUtils2.isFastClick(v)) return;

        CircleHomeItemVo vo = adapter.getItemAt(position);
        // Recorded before any action so the later callbacks know which cell to update.
        clickedPosition = position;

        switch (v.getId())
        {
            case R.id.constraintCircleItem:
                // Opens details with a shared-element transition on the cover image and asks for a
                // result under REQUEST_CODE_JOIN.
                CircleDetailsActivity.start(this,
                        vo.id,
                        vo.circleUrl,
                        vo.facusStatus,
                        REQUEST_CODE_JOIN,
                        EasyTransitionOptions.makeTransitionOptions(getActivity(), v.findViewById(R.id.imageCircleCover)));
                break;
            case R.id.textCircleJoinStatus:
                // The join button toggles: a joined circle is left, any other is joined.
                if(vo.facusStatus)
                {
                    presenter.cancelFocusTagStatus(vo.id);
                }
                else
                {
                    presenter.addFocusTags(vo.id);
                }
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout)
    {
        // Advances the page before the request; a failure in showFocusCircles steps it back.
        page++;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        // Restarts paging from the first page.
        page = 1;
        loadData();
    }

    @Override
    public void showFocusCircles(List<CircleHomeItemVo> list, String errorMsg)
    {
        // Both spinners are closed because the same callback serves refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if(showError(errorMsg))
        {
            // Undoes the page step so the next load-more asks again, e.g. a failed page 3 leaves
            // page at 2 and the retry requests 3. The failed state shows only if nothing is on
            // screen.
            page--;
            if(adapter.isItemsEmpty()) loadingHelper.showLoadFailed();
        }
        else
        {
            // A first page replaces the list and starts from the empty state; a non-empty result
            // then switches it to success.
            if(page == 1)
            {
                adapter.clearItems();
                adapter.notifyDataSetChangedSafely();
                loadingHelper.showEmpty();
            }
            if(CollectionUtils.isCollectionNotEmpty(list))
            {
                if(page == 1) loadingHelper.showLoadSuccess();
                // New rows start at the old count, e.g. 30 items plus 15 new notifies an insert of
                // 15 starting at position 30.
                int positionStart = adapter.getItemCount();
                adapter.addAllRaw(list);
                adapter.notifyAppendedSafely(positionStart, list.size());
            }
            else {
                // An empty page, including an empty first page, turns off further load-more.
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
