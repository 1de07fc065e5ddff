/*
 * Shows a paged list of the circles joined by the user whose uid comes in the intent, and lets the
 * viewer open a circle's details, join or leave it, and, on their own list, use a right title icon
 * whose action depends on the entry point. initViews reads the extras, fills requestParams, builds
 * the list and the Gloading wrapper, and starts a refresh. onRefresh and onLoadMore set page and
 * call loadData, and the presenter answers through queryUserFocusCircleSimpInfoResult. Join, leave
 * and details results change the item at clickedPosition, which onItemClick records, and they set
 * focusChanged so that onBackPressed returns RESULT_OK to the caller.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.listener2.PositionOptionListener;
import com.weldalin.mzcz.circle.presenter.FocusCircleContract;
import com.weldalin.mzcz.circle.presenter.UserFocusCirclePresenter;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CreateCircleBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleHomeBinder2;
import com.weldalin.mzcz.utils.CircleLevelChecker;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.SimpleOrderPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的加入的圈子列表
 * 他人加入的圈子列表
 */
public class CircleListUserActivity extends BaseActivity<FocusCircleContract.View2, FocusCircleContract.Presenter, Object>
        implements FocusCircleContract.View2, ItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener, PositionOptionListener {

    /**
     * Values for the "extraFrom" extra; they choose the right icon, the title and what a click on
     * the icon does.
     */
    public static final String EXTRA_FROM_HOMEPAGE = "EXTRA_FROM_HOMEPAGE";            //从首页进入
    public static final String EXTRA_FROM_DYNAMIC_CIRCLE = "EXTRA_FROM_DYNAMIC_CIRCLE";    // 从动态发布圈子进入

    /**
     * Request code that onActivityResult uses to recognise the details screen's answer.
     */
    private static final int REQUEST_CODE_CIRCLE_DETAILS = 0xFB;        // 跳转圈子详情
    /**
     * One query map is reused by every loadData call: initViews adds the fixed keys,
     * onOptionChecked replaces orderByRule, and loadData overwrites page each time.
     */
    private Map<String, Object> requestParams;
    private Gloading.Holder emptyViewHolder;
    private MultiTypeListAdapter<Object> circleAdapter;
    private ImageView rightIcon;
    private MZRefresh refreshLayout;
    private String extraFrom;
    /**
     * 点击位置
     */
    private int clickedPosition;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMore increments it, and a failed
     * response decrements it so the same page is requested again.
     */
    private int page = 1;
    /**
     * Set when a join, a leave or a details result changes an item; onBackPressed reads it to
     * decide the activity result.
     */
    private boolean focusChanged;

    /**
     * Index of the chosen sort option. It is handed to the popup so the current choice stays
     * marked, and it matches the cases in onOptionChecked.
     */
    private int sortType;
    private List<SimpleOptionVo> sortOptions;

    /**
     * The map is created here so it already exists when initViews fills it.
     */
    public CircleListUserActivity() {
        requestParams = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置透明状态栏
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list, -1);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.enableBack();
        final String uid = getIntent().getStringExtra("uid");
        extraFrom = getIntent().getStringExtra("extraFrom");
        // rightIcon is assigned only in these two cases and is used just below, so callers pass
        // one of the two constants as extraFrom.
        switch (extraFrom) {
            case EXTRA_FROM_HOMEPAGE: // 首页进入
                rightIcon = (ImageView) titleBar.addRightIcon(R.drawable.icon_more);
                break;
            case EXTRA_FROM_DYNAMIC_CIRCLE: //发布动态，圈子
                rightIcon = (ImageView) titleBar.addRightIcon(R.drawable.icon_order);
                // Three options whose list order is the popup position that onOptionChecked maps
                // to an orderByRule (0, 1, 2).
                sortOptions = new ArrayList<>();
                sortOptions.add(new SimpleOptionVo("", "", 1));
                sortOptions.add(new SimpleOptionVo("", "", 1));
                sortOptions.add(new SimpleOptionVo("", "", 1));
                break;
        }
        ViewUtils.setMargins2(rightIcon, 0, 0, 10, 0);
        // Compares the logged-in user's uuid with the requested uid; only one's own list keeps a
        // clickable icon, and for others the icon is hidden, so onClick only acts on one's own
        // list.
        if (SessionManager.getSelf().uuid.equals(uid)) {
            //当前登录用户自己的uid
            switch (extraFrom) {
                case EXTRA_FROM_HOMEPAGE:
                    titleBar.setTitleText("我加入的圈儿");
                    break;
                case EXTRA_FROM_DYNAMIC_CIRCLE:
                    titleBar.setTitleText("");
                    break;
            }
            rightIcon.setOnClickListener(this);
        } else {
            // 别人的
            titleBar.setTitleText("他加入的圈儿");
            rightIcon.setVisibility(View.GONE);
        }
        requestParams.put("userUuid", uid);
        requestParams.put("queryType", "personHomePage");
        // The starting rule is the same one that option 0 sets, which matches the initial sortType
        // of 0.
        requestParams.put("orderByRule", "enterTimeDesc");
        requestParams.put("needOnlineInfo", true);

        // initRecyclerView must run first: it looks up refreshLayout, and initEmptyView wraps that
        // view's parent.
        initRecyclerView();
        initEmptyView();
        // The loading state covers the list until the first response replaces it.
        emptyViewHolder.showLoading();
    }

    @Override
    protected UserFocusCirclePresenter initPresenter() {
        return new UserFocusCirclePresenter();
    }

    private void initEmptyView() {
        // Builds the placeholder view for each Gloading state: 2 hides it, 3 shows an error
        // message with a retry click, and 4 also shows the create-circle button.
        emptyViewHolder = Gloading.from((holder, view, state) -> {
            View flLayout = LayoutInflater.from(holder.getContext())
                    .inflate(R.layout.loading_home_search_circle_empty, null, false);
            TextView empty = flLayout.findViewById(R.id.empty);
            TextView create = flLayout.findViewById(R.id.textCircleCreate);
            create.setVisibility(View.GONE);
            String text = null;
            View.OnClickListener listener = null;
            boolean show = true;
            switch (state) {
                case 1:
                    text = "";
                    break;
                case 2:
                    show = false;
                    break;
                case 3: // ERROR
                    // The message depends on whether the network is reachable; tapping it runs the
                    // holder's retry task, which is onRefresh.
                    text = NetworkUtils.isNetworkAvailable(mContext) ? "抱歉，遇到错误了！" : mContext.getString(R.string.network_unavailable);
                    listener = v -> holder.getRetryTask().run();
                    break;
                case 4:
                    create.setVisibility(View.VISIBLE);
                    create.setOnClickListener(v -> {
                        // When the level check returns true, creation is not opened.
                        if (CircleLevelChecker.checkCreateCircleLevel(mActivity)) {
                            return;
                        }
                        CircleCreateActivity.start(mContext);
                    });
                    text = "";
                    break;
            }
            // For states other than 3 the listener is null, so any earlier click handler is
            // removed.
            empty.setOnClickListener(listener);
            empty.setText(text);
            flLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            return flLayout;
        }).wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> onRefresh(refreshLayout)); // 第一页失败后页码已退回 0，重试从第一页加载
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // The adapter holds Objects in two row types: CircleHomeItemVo circles and a String row
        // for the create-circle entry.
        circleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        circleAdapter.registerBinder(CircleHomeItemVo.class, new CircleHomeBinder2(this));
        circleAdapter.registerBinder(String.class, new CreateCircleBinder(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(circleAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Triggers the first onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void loadData() {
        requestParams.put("page", page);
        presenter.queryUserFocusCircleSimpInfo(requestParams, page);
    }

    /**
     * Opens the list for a result; the caller gets RESULT_OK on back when any membership changed.
     */
    public static void start(Activity activity, String uid, String extraFrom, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CircleListUserActivity.class)
                .putExtra("uid", uid)
                .putExtra("extraFrom", extraFrom), requestCode);
    }


    /**
     * Same as the Activity variant, but the result goes to the fragment.
     */
    public static void start(Fragment fragment, String uid, String extraFrom, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CircleListUserActivity.class)
                .putExtra("uid", uid)
                .putExtra("extraFrom", extraFrom), requestCode);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        loadData();
    }

    @Override
    public void onClick(View v1) {
        // Ignores repeated taps that come too fast.
        if (ViewUtils2.isFastClick(v1))
            return;
        switch (v1.getId()) {
            // Only the right title icon is handled: from the homepage it opens the visibility
            // setting; from the dynamic-circle entry it opens the sort popup, anchored under the
            // icon and shifted right by the icon width minus 10dp.
            case R.id.titleRight:
                switch (extraFrom) {
                    case EXTRA_FROM_HOMEPAGE:
                        CircleVisibleSettingActivity.start(mContext);
                        break;
                    case EXTRA_FROM_DYNAMIC_CIRCLE:
                        new SimpleOrderPopup(mContext, sortType, sortOptions).setOnSelectListener(this)
                                .setPopupGravity(Gravity.BOTTOM | Gravity.START)
                                .setOffsetX(v1.getWidth() - DisplayUtils.dpToPx(10f))
                                .showPopupWindow(findViewById(R.id.titleRight));
                        break;
                }
                break;
        }
    }

    @Override
    public void onOptionChecked(int position, SimpleOptionVo optionVo) {
        // The position is kept for the next popup and mapped to an orderByRule; autoRefresh then
        // reloads from page 1 with the new order.
        sortType = position;
        switch (position) {
            case 0:
                requestParams.put("orderByRule", "enterTimeDesc");
                break;
            case 1:
                requestParams.put("orderByRule", "focusTimeAsc");
                break;
            case 2:
                requestParams.put("orderByRule", "focusTimeDsc");
                break;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(View v, int position, int type, int item) {
        if (ViewUtils2.isFastClick(v))
            return;
        // The create-circle row holds a String, so it is handled before the cast to
        // CircleHomeItemVo below.
        if (v.getId() == R.id.textCircleCreate) {
            if (CircleLevelChecker.checkCreateCircleLevel(this)) {
                return;
            }
            CircleCreateActivity.start(this);
        } else {
            CircleHomeItemVo item2 = (CircleHomeItemVo) circleAdapter.getItemAt(position);
            // Remembered so that the later join/leave and details callbacks update the same row.
            clickedPosition = position;

            switch (v.getId()) {
                case R.id.constraintCircleitemView:
                    // 跳转圈儿详情
                    CircleDetailsActivity.start(this, item2.id, item2.circleUrl, item2.facusStatus, REQUEST_CODE_CIRCLE_DETAILS, EasyTransitionOptions.makeTransitionOptions(mActivity, v.findViewById(R.id.imageCircleCover)));
                    // The details screen is started for a result with the cover image as the
                    // shared transition element.
                    break;
                case R.id.textApplyStatus:
                    // Toggles membership from the item's current state; the presenter answers in
                    // addFocusTagsResult or cancelFocusTagStatusResult.
                    if (item2.facusStatus) {
                        presenter.cancelFocusTagStatus(item2.id);
                    } else {
                        // 加入圈子
                        presenter.addFocusTags(item2.id);
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the details screen marks the tapped circle as joined and records that
        // something changed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CIRCLE_DETAILS) {
            CircleHomeItemVo item = (CircleHomeItemVo) circleAdapter.getItemAt(clickedPosition);
            item.facusStatus = true;
            circleAdapter.notifyChangedWithPayloadSafely(clickedPosition, item);
            focusChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when something changed; otherwise the result stays as it was.
        if (focusChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * 查询我加入的圈子--简单信息
     *
     * @param data 查询结果
     * @param msg  错误信息
     */
    @Override
    public void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> data, String msg) {
        // Stops the refresh or load-more indicator on both success and failure.
        refreshLayout.finishRefreshOrLoad();

        if (showError(msg)) {
            // Undoes the increment from onLoadMore, e.g. page 3 failing goes back to 2 so the next
            // load-more asks for 3 again.
            page--;
            // 页面为空
            if (circleAdapter.isItemsEmpty()) {
                // The failure screen appears only when there are no rows; otherwise the loaded
                // rows stay visible.
                emptyViewHolder.showLoadFailed();
            }
        } else {
            // The page number goes to the shared helper together with the data, refresh layout,
            // adapter and holder.
            RecyclerViewUtils.finishPageLoad(data, page, refreshLayout, circleAdapter, emptyViewHolder);
        }
    }

    @Override
    public void addFocusTagsResult(String msg) {
        updateFocusStatus(msg, true);
    }

    @Override
    public void cancelFocusTagStatusResult(String msg) {
        updateFocusStatus(msg, false);
    }

    /**
     * A null msg means success: the flag is set, a toast is shown, and the row at clickedPosition
     * gets the new status through a payload update.
     */
    private void updateFocusStatus(String msg, boolean status) {
        if (msg != null) {
            showError(msg);
        } else {
            focusChanged = true;
            showSuccess(status ? "加入圈儿成功" : "退出圈儿成功");
            CircleHomeItemVo item = (CircleHomeItemVo) circleAdapter.getItemAt(clickedPosition);
            item.facusStatus = status;
            circleAdapter.notifyChangedWithPayloadSafely(clickedPosition, item);
        }
    }
}
