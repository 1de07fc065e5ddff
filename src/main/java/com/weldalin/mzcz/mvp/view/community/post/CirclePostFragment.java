/*
 * Shows one circle-dynamic feed as a paged list. onCreate reads back the arguments set by
 * newInstance, and each requestPage sends the page number with location and model id to a
 * CircleDynamicPresenter. Besides the shared post binders, the adapter gets a circle-group binder
 * that reports clicks back here and a banner binder that the lifecycle callbacks pause and resume.
 * A tap on a circle cover opens that circle's details with a transition and logs a statistics
 * event tagged with the tab name.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.post.presenter.CircleDynamicContract;
import com.weldalin.mzcz.post.presenter.CircleDynamicPresenter;
import com.weldalin.mzcz.data.bean.doo.Banners;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.binder.BannerBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleGroupBinder;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * Des:圈子动态单独界面
 */
public class CirclePostFragment extends BasePostListFragment<CircleDynamicContract.View2, CircleDynamicContract.Presenter>
        implements CircleDynamicContract.View2, Refreshable, ItemClickListener {

    /**
     * These argument keys must match between newInstance and onCreate, because the arguments are
     * the only path by which these values reach the fragment.
     */
    private static final String PARAM_MODEL_ID = "PARAM_MODEL_ID";
    private static final String PARAM_LOCATION = "PARAM_LOCATION";
    private static final String PARAM_TAB_NAME = "PARAM_TAB_NAME";

    /**
     * Kept so lifecycle callbacks can start or stop its banner; it is null until initAdapter runs,
     * hence the null checks.
     */
    private BannerBinder circleAdapter;

    private String modelId;
    public String location;
    public String tabName;


    /**
     * Values stored in the arguments Bundle survive when Android recreates the fragment through
     * its empty constructor, unlike plain fields.
     */
    public static CirclePostFragment newInstance(String location, String modelId, String tabName) {
        CirclePostFragment fragment = new CirclePostFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_LOCATION, location);
        args.putString(PARAM_MODEL_ID, modelId);
        args.putString(PARAM_TAB_NAME, tabName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return "动态-圈子";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_circle;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (circleAdapter != null) {
            // Always passes false here, so leaving the screen stops the banner whatever the last
            // visibility state was.
            circleAdapter.notifyBannerState(false);
        }
    }

    @Override
    protected void initAdapter(Context context, MultiTypeListAdapter<BizMarker> adapter) {
        registerBinders(context, adapter);
        adapter.register(DynamicCircleListVo.class, new CircleGroupBinder(this));
        // The binder receives the tabName reference held at this moment; reassigning the field
        // later does not change what the binder holds.
        circleAdapter = new BannerBinder(tabName);
        adapter.register(Banners.class, circleAdapter);
    }


    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        // hidden holds the visibility: showing the page resumes the banner; hiding it pauses the banner.
        if (circleAdapter != null) {
            circleAdapter.notifyBannerState(hidden);
        }
    }


    @Override
    public void requestPage(int page) {
        // If the fragment was built without arguments, onCreate returns early and location and
        // modelId reach the presenter as null.
        presenter.loadDynamic(page, location, modelId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        modelId = getArguments().getString(PARAM_MODEL_ID);
        location = getArguments().getString(PARAM_LOCATION);
        tabName = getArguments().getString(PARAM_TAB_NAME);
    }

    @Override
    public void onItemClick(View view, int position, int childPosition, int groupType) {
        // A logged-out user is sent to login and the click is dropped, so no details screen opens
        // and no event is logged.
        if (!SessionManager.getSelf().isLogin()) {
            LoginActivity.start(getContext());
            return;
        }
        // Only taps on a circle cover are handled. For example, position 3 with childPosition 1
        // opens the second circle of the group row at adapter index 3.
        if (view.getId() == R.id.imageCircleCover) {
            BizMarker marker = adapter.getItemAt(position);
            if (marker instanceof DynamicCircleListVo) {
                DynamicCircleListVo dynamicCircleListVo = (DynamicCircleListVo) marker;
                CircleListSimpleDto circleListSimpleDto = dynamicCircleListVo.circleList.get(childPosition);
                int circleId = circleListSimpleDto.id;
                String circleHeadPhoto = circleListSimpleDto.circleUrl;
                //进入圈子详情
                EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(), view);
                CircleDetailsActivity.start(getContext(), circleId, circleHeadPhoto, false, options);
                //圈子图片点击埋点
                Map<String, Object> params = new HashMap<>();
                params.put("page_name", tabName);
                StatisticsManager.getInstance().trackEvent(requireContext(),
                        "pic_click", params);
            }
        }
    }


    @Override
    public void refresh() {
        // refreshLayout is null before the view exists; scrolling to the top first lets the auto
        // refresh start from the head of the list.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public CircleDynamicPresenter initPresenter() {
        return new CircleDynamicPresenter();
    }

    @Override
    protected void addDivider(Context context, RecyclerView recyclerView) {
        //加分割线
        DividerDecoration divider = new DividerDecoration(context, R.drawable.divider);
        divider.setLeadingEdge(true);
        recyclerView.addItemDecoration(divider);
    }


}
