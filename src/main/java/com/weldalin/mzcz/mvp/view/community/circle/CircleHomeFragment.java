/*
 * Builds the circle home screen from one presenter call that returns a banner and grouped circle
 * sections. Each success rebuilds the whole list, with the banner first, then the sections, then a
 * trailing create-circle row; there is no load-more. The adapter holds mixed types, each routed to
 * its own binder: Banners, CircleHomeVo and String. Clicks need a logged-in session, and a click
 * on a circle stores its group and item positions for the details result. Banner playback follows
 * onPause and onVisibilityChanged.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.circle.presenter.CircleHomeContract;
import com.weldalin.mzcz.circle.presenter.CircleHomePresenterImpl;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.community.circle.binder.BannerBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleHomeBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CreateCircleBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.CircleLevelChecker;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈儿首页
 */
public class CircleHomeFragment extends BaseBannerFragment<CircleHomeContract.CircleHomeView, CircleHomeContract.CircleHomePresenter, Object>
        implements CircleHomeContract.CircleHomeView, ItemClickListener, Refreshable, OnRefreshListener
{

    /**
     * Request code for the details screen; onActivityResult acts only on this value.
     */
    private static final int REQUEST_CODE_CIRCLE_DETAILS = 2513;
    //==============View===============

    private RecyclerView recyclerView;
    private MZRefresh refreshLayout;
    private Gloading.Holder loadingHelper;
    private MultiTypeListAdapter<Object> adapter;
    /**
     * Kept so onPause and onVisibilityChanged can switch banner playback.
     */
    private BannerBinder bannerBinder;

    private void loadCircles()
    {
        presenter.loadCircleHome();
    }

    private void initView()
    {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(Banners.class, bannerBinder = new BannerBinder("旧版圈首页"));
        adapter.register(CircleHomeVo.class, new CircleHomeBinder(this));
        // The String type maps to the create-circle row, and the only string added is the one in
        // showCircleHome.
        adapter.register(String.class, new CreateCircleBinder(this));
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled because each load returns the whole page.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView.ItemAnimator) recyclerView.getItemAnimator()).setChangeDuration(0);
        recyclerView.setAdapter(adapter);
    }

    public static CircleHomeFragment newInstance()
    {
        return new CircleHomeFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.include_layout_refresh_recyclerview;
    }

    @Override
    public void onPause()
    {
        // Leaving the screen stops the banner.
        super.onPause();
        if (bannerBinder != null)
        {
            bannerBinder.notifyBannerState(false);
        }
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState)
    {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Retry calls the presenter directly and skips the refresh spinner.
        loadingHelper = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(this::loadCircles);
        initView();
    }

    @Override
    public void onVisibilityChanged(boolean isListTop)
    {
        // When the list is at the top, posts a reload with the loading state after layout.
        if(isListTop) refreshLayout.post(() -> {
            loadingHelper.showLoading();
            onRefresh(refreshLayout);
        });
        // The banner state follows the visibility passed in; A passes false.
        if (bannerBinder != null)
        {
            bannerBinder.notifyBannerState(isListTop);
        }
    }

    /**
     * Group is the adapter row and item the index inside that row's communityTagVoList.
     */
    private int clickedGroupPosition;
    private int clickedItemPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the details screen opened here updates the stored circle and
        // redraws its row with the item index as payload.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CIRCLE_DETAILS)
        {
            CircleHomeVo vo = (CircleHomeVo)adapter.getItemAt(clickedGroupPosition);
            List list = vo.communityTagVoList.get(clickedItemPosition).userInfoList;
            list.add(list.get(0));
            adapter.notifyChangedWithPayloadSafely(clickedGroupPosition, clickedItemPosition);
        }
    }

    @Override
    public void onItemClick(View v, int groupPosition, int itemPosition, int id)
    {
        // Fast repeat taps are dropped, and users without a session are sent to login before any
        // action.
        if(ViewUtils2.isFastClick(v)) return;

        if(!SessionManager.getSelf().isLogin())
        {
            LoginActivity.start(getContext());
            return;
        }

        // The row may be a banner, a section or the create string, so each branch checks the type
        // before casting.
        Object entity = adapter.getItemAt(groupPosition);
        switch (v.getId()){
            case R.id.constraintSearchCircleitemView:
                if(entity instanceof CircleHomeVo)
                {
                    // Positions are stored before the details screen starts so onActivityResult
                    // can find the circle.
                    clickedGroupPosition = groupPosition;
                    clickedItemPosition = itemPosition;
                    CircleHomeItemVo vo = ((CircleHomeVo) entity).communityTagVoList.get(itemPosition);
                    int circleId = vo.id;
                    String circleUrl = vo.circleUrl;
                    boolean facusStatus = vo.facusStatus;
                    EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(), v.findViewById(R.id.imageCircleCover));
                    CircleDetailsActivity.start(getActivity(), circleId, circleUrl, facusStatus, REQUEST_CODE_CIRCLE_DETAILS, options);
                }
                break;
            case R.id.textCircleCreate:
                // 判断用户是否有创建圈儿权限
                if (CircleLevelChecker.checkCreateCircleLevel(this))
                    return;
                // Reached only when the level check returns false; a true result ends the click.
                CircleCreateActivity.start(this);
                break;
            case R.id.textMoreCircle:
                if(entity instanceof CircleHomeVo)
                {
                    CircleHomeVo vo = (CircleHomeVo) entity;
                    // Opens the full list for the row's classification, passing its type and name.
                    CircleClassifyListActivity.start(this, vo.classifyType, vo.classifyName);
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout)
    {
        loadCircles();
    }

    @Override
    public void refresh()
    {
        // Does nothing before the view exists; otherwise it jumps to the top and starts the
        // layout's refresh.
        if(refreshLayout != null)
        {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public CircleHomePresenterImpl initPresenter()
    {
        return new CircleHomePresenterImpl();
    }

    @Override
    public void showCircleHome(List<CircleHomeVo> list, Banners carousel, String errorMsg)
    {
        // On error the current rows stay, and the failed state shows only when nothing is
        // displayed.
        refreshLayout.finishRefresh();
        if(showError(errorMsg))
        {
            if(adapter.isItemsEmpty())
            {
                loadingHelper.showLoadFailed();
            }
        }
        else
        {
            // Rebuilds from scratch, e.g. a valid banner and 3 sections give 5 rows counting the
            // create row.
            adapter.clearItems();
            if(carousel.ok())
            {
                adapter.insertItem(0, carousel);
            }
            if(CollectionUtils.isCollectionEmpty(list))
            {
                // The empty state still leaves the banner and create row in the adapter.
                loadingHelper.showEmpty();
            }
            else {
                loadingHelper.showLoadSuccess();
                adapter.addAllRaw(list);
            }
            adapter.addItem("创建圈子");
            // One full notify after the rebuild, since rows may have been added and removed
            // anywhere.
            adapter.notifyDataSetChangedSafely();
        }
    }
}
