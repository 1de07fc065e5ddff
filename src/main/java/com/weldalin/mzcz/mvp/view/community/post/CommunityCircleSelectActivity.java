/*
 * Lets the user pick up to five circles to publish into. The screen stacks a content list and a
 * search list, with a horizontal strip of chosen circles above them. The content list's first row
 * is the user's joined circles, and the rows after it are recommended circles under a title row.
 * The search list replaces the content list while a keyword is active. Requests go through the
 * presenter and come back in the result callbacks, which roll their page counters back on error.
 * The chosen list is read from BundleManage under DATA_P_L when the views are built and written
 * back under the same key on confirm.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.billy.android.loading.Gloading;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSelectMyVo;
import com.weldalin.mzcz.data.binder.PostCircleBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.circle.presenter.CircleSearchContract;
import com.weldalin.mzcz.circle.presenter.CircleSearchPresenter;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleRecommendBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleSelectMyBinder;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleTitleBinder;
import com.weldalin.mzcz.mvp.view.community.circle.dialog.CircleSelectConfirmDialog;
import com.weldalin.mzcz.utils.AnimUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.KeyboardUtils;
import com.weldalin.mzcz.utils.RecyclerViewUtils;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择发布的圈儿
 */
public class CommunityCircleSelectActivity extends BaseActivity<CircleSearchContract.View2, CircleSearchContract.Presenter, Object>
        implements CircleSearchContract.View2, View.OnClickListener, TextView.OnEditorActionListener, ItemClickListener, CircleSelectConfirmDialog.OnConfirmListener {
    /**
     * Passed to the circle row binders. joinCircle treats a value of 2 as a row from the search
     * list and any other value as a row from the content list.
     */
    private static final int TYPE_MY_CIRCLE = 1;
    private static final int TYPE_SEARCH_CIRCLE = 2;

    /** 发布的圈子RecyclerView高度 */
    public static final int RECYCLER_CIRCLE_CHECK_HEIGHT = DisplayUtils.dpToPx(50.0F);

    private FrameLayout searchFrame;
    private MZRefresh searchRefresh;
    private MultiTypeListAdapter<CircleHomeItemVo> searchAdapter;
    private MZRefresh contentRefresh;
    /** 推荐/我加入的圈子 */
    private MultiTypeListAdapter<Object> circleAdapter;
    /**
     * Kept so the joined-circles block can be switched between showing all of its circles and
     * showing only part of them, through setShowAll.
     */
    private CircleSelectMyBinder myCircleBinder;
    /** 页面下标-搜索圈 */
    private int searchPage = 1;
    /** 页面下标-推荐圈子 */
    private int contentPage = 1;
    /** 页面下标-我加入的圈子 */
    private int myCirclePage = 1;
    /** 搜索关键字 */
    private String keyword;
    /** 搜索输入框 */
    private EditText searchEdit;
    /** 搜索输入框-删除按钮 */
    private TextView searchDeleteButton;
    /** 用于查询我加入圈子 */
    private Map<String, Object> params = new HashMap<>(5);
    /** 是否有下一页的圈子 */
    private boolean hasMorePages;
    /** 是否展开展示全部-我加入的圈子 */
    private boolean expanded = true;

    /**
     * Circles chosen so far. addCheckedCircle caps it at five, and this list is what gets handed
     * back on confirm.
     */
    private MultiTypeListAdapter<PostCircle> checkedCircleAdapter;
    private RecyclerView checkedRecycler;

    /**
     * Drives the loading, failed and empty views that are wrapped around the search list.
     */
    private Gloading.Holder statusManager;

    /** 加入圈子位置 */
    private int groupPosition;
    /** 加入圈子位置 */
    private int childPosition = 1;

    /**
     * 初始化搜索输入框
     */
    private void initSearchInput() {
        searchDeleteButton = findViewById(R.id.searchDelete);
        searchDeleteButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ViewUtils.setVisible(searchDeleteButton, editable.length() > 0);
                // 输入清空时显示原内容，隐藏搜索结果；再搜同一个词时重新搜索
                if (editable.length() <= 0) {
                    keyword = null;
                    ViewUtils.show(contentRefresh);
                    ViewUtils.hide(searchFrame);
                }
            }
        });
        searchEdit.setOnEditorActionListener(this);
    }

    /**
     * 初始化内容View-推荐和我加入的圈子
     */
    private void initContentView() {
        contentRefresh = findViewById(R.id.refreshLayoutContent);
        // Load-more is off, so pulls on the content list reach onRefresh rather than onLoadMore.
        contentRefresh.setEnableLoadMore(false);
        // A refresh reloads both sources from page 1. Recommended circles fill the rows after row
        // 0, and the joined circles occupy row 0.
        contentRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                contentPage = 1;
                loadContentCircles();
                myCirclePage = 1;
                loadMyCircles();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                contentPage++;
                loadContentCircles();
            }
        });
        // 内容
        circleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        myCircleBinder = new CircleSelectMyBinder(this);
        // Each row picks its binder by class: CircleSelectMyVo is the joined-circles block, a
        // String is a title row, and CircleHomeItemVo is a recommended circle.
        circleAdapter.register(CircleSelectMyVo.class, myCircleBinder);
        circleAdapter.register(String.class, new CircleTitleBinder());
        circleAdapter.register(CircleHomeItemVo.class, new CircleRecommendBinder(this, TYPE_MY_CIRCLE));
        RecyclerView recyclerView = findViewById(R.id.recyclerCircleContent);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        // Change animations are off so the frequent in-place refreshes of row 0 redraw without
        // playing a change animation.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(circleAdapter);
    }

    /**
     * 初始化搜索View
     */
    private void initSearchView() {
        searchFrame = findViewById(R.id.frameLayoutSearch);
        searchRefresh = findViewById(R.id.refreshLayoutSearch);
        searchRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts the current keyword at page 1. Load-more asks for the next
                // page, and searchResult undoes the increment if that request fails.
                searchPage = 1;
                searchCircles();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                searchPage++;
                searchCircles();
            }
        });
        statusManager = Gloading.getDefault()
                .wrap((ViewGroup) searchRefresh.getParent())
                .withRetry(this::searchCircles);
        // The status view is built here. Status 2 hides it, and status 1 shows it with empty text.
        // Status 3 shows a network-unavailable or a generic error text, and tapping it runs the
        // retry task. Status 4 shows the no-result text.
        statusManager = Gloading.from((holder, convertView, status) -> {
                    View emptyView = LayoutInflater.from(holder.getContext())
                            .inflate(R.layout.loading_home_search_circle_empty, null, false);
                    TextView empty = emptyView.findViewById(R.id.empty);
                    // 隐藏“创建该圈”
                    emptyView.findViewById(R.id.textCircleCreate).setVisibility(View.GONE);

                    String text;
                    View.OnClickListener listener = null;
                    boolean show = true;
                    switch (status) {
                        case 1: {
                            text = "";
                            break;
                        }
                        case 2: {
                            text = null;
                            show = false;
                            break;
                        }
                        case 3: {
                            text = !NetworkUtils.isNetworkAvailable(mContext) ? mContext.getString(R.string.network_unavailable) : "抱歉，遇到错误了！";
                            listener = v -> holder.getRetryTask().run();
                            break;
                        }
                        case 4: {
                            text = "很遗憾，没有找到对应的圈儿呢 稍后自己去建一个吧~";
                            break;
                        }
                        default: {
                            text = null;
                            break;
                        }
                    }

                    empty.setOnClickListener(listener);
                    empty.setText(text);
                    emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
                    return emptyView;
                }).wrap((ViewGroup) searchRefresh.getParent())
                .withRetry(() -> {
                    // 第一页失败后页码已退回 0，重试从第一页搜索
                    searchPage = 1;
                    searchCircles();
                });
        searchRefresh.setBackgroundColor(ResourceUtils.getColor(R.color.color_f4f9ff));
        // The search area starts in its loading state; it stays hidden until search() swaps it in
        // for the content list.
        statusManager.showLoading();

        searchAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        searchAdapter.register(CircleHomeItemVo.class, new CircleRecommendBinder(this, TYPE_SEARCH_CIRCLE));
        RecyclerView recyclerView = findViewById(R.id.recyclerCircleSearch);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(searchAdapter);
    }

    /**
     * 初始化选择完成的View
     */
    private void initCheckView() {
        checkedRecycler = findViewById(R.id.recycleCircleCheck);
        checkedCircleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        checkedCircleAdapter.register(PostCircle.class, new PostCircleBinder(true));
        // Circles chosen earlier arrive through BundleManage under DATA_P_L. If any are present,
        // the strip starts visible with them; otherwise addCheckedCircle expands it on the first
        // pick.
        List<PostCircle> pcs = (List<PostCircle>) BundleManage.getInstance().get("DATA_P_L");
        if (!CollectionUtils.isCollectionEmpty(pcs)) {
            checkedCircleAdapter.addItems(pcs);
            checkedRecycler.setVisibility(View.VISIBLE);
        }
        checkedRecycler.setLayoutManager(new FixLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        checkedRecycler.setAdapter(checkedCircleAdapter);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.imageBack).setOnClickListener(this);
        findViewById(R.id.textConfirm).setOnClickListener(this);
        initSearchInput();
        initCheckView();
        initContentView();
        initSearchView();

        // Starts the first load of both content sources through the refresh listener.
        contentRefresh.autoRefresh();
        // 查询我加入的圈子的参数
        params.put("userUuid", SessionManager.getSelf().uuid);
        params.put("queryType", "pushDynamic");
        params.put("orderByRule", "enterTimeDesc");
        params.put("needOnlineInfo", false);
    }

    @Override
    protected CircleSearchContract.Presenter initPresenter() {
        return new CircleSearchPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_circle_select);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks on the same view are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.imageBack:
                finish();
                break;
            case R.id.searchDelete: {
                searchEdit.setText("");
                break;
            }
            case R.id.textConfirm: {
                // Confirm needs at least one chosen circle. The list is then written back under
                // the key it was read from, and the launching intent is returned with RESULT_OK.
                if (checkedCircleAdapter.size() == 0) {
                    ToastUtils.showLong(mContext, "请选择发布的圈儿");
                    return;
                }
                BundleManage.getInstance().put("DATA_P_L", checkedCircleAdapter.getDataList());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = v.getText().toString();
            // An empty keyword shows a warning and starts no search. True is returned in both
            // branches so the search action is consumed.
            if (content.isEmpty()) {
                showWarning("");
            } else {
                KeyboardUtils.hideKeyboard(v);
                search(content);
            }
            return true;
        }
        return false;
    }

    /**
     * 加入圈子 - 事件处理
     */
    @Override
    public void onItemClick(View v, int groupPosition, int childPosition, int selectedChildPosition) {
        // groupPosition indexes an adapter. For linearCircleOpt, childPosition is a circle index
        // inside the joined-circles block. For textApplyStatus, it is the list type that
        // joinCircle checks.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.linearCircle: {
                // 我加入的圈子 - 折叠
                if (circleAdapter.getItem(groupPosition) instanceof CircleSelectMyVo) {
                    int size = ((CircleSelectMyVo) circleAdapter.getItem(groupPosition)).postCircles.size();
                    // A header tap toggles expansion when the block holds more than ten circles.
                    // With exactly ten and another page available, it loads the next page instead.
                    // Example: page 1 returns 10 with hasNextPage true, so a tap requests page 2;
                    // if that page returns 6, the merged block holds 16 and later taps toggle
                    // expansion.
                    if (size > 10) {
                        expanded = !expanded;
                        myCircleBinder.setShowAll(expanded);
                        circleAdapter.refreshItem(0);
                    } else if (size == 10 && hasMorePages) {
                        myCirclePage++;
                        loadMyCircles();
                    }
                }
                break;
            }
            case R.id.linearCircleOpt: {
                if (circleAdapter.getItem(groupPosition) instanceof CircleSelectMyVo) {
                    CircleSelectMyVo circleSelectMyVo = (CircleSelectMyVo) circleAdapter.getItem(groupPosition);
                    // A joined circle goes straight into the chosen strip once it passes the
                    // banned and cannot-post checks.
                    PostCircle circle = circleSelectMyVo.postCircles.get(childPosition);
                    // 圈状态为 0 表示已封禁
                    if (circle.status == 0) {
                        showError("该圈儿已封禁");
                        return;
                    }
                    // 圈不能发布动态
                    if (circle.canPushDynamic == 2) {
                        showError("该圈儿不能发布动态");
                        return;
                    }
                    addCheckedCircle(circle);
                }
                break;
            }
            case R.id.textApplyStatus: {
                // Both positions are saved so addFocusTagsResult can find the same circle again
                // after the follow request completes.
                this.childPosition = childPosition;
                this.groupPosition = groupPosition;
                joinCircle(groupPosition, childPosition, false);
                break;
            }
        }
    }

    @Override
    public void getRecommendCircleResult(List<CircleHomeItemVo> list, String exception) {
        // Errors roll contentPage back so the next request asks for the same page.
        contentRefresh.finishRefresh();
        if (!TextUtils.isEmpty(exception)) {
            contentPage--;
        } else {
            if (contentPage == 1) {
                // On page 1 the old recommended rows are dropped. Removal starts at index 1, which
                // leaves row 0, where the joined-circles block sits.
                if (circleAdapter.size() >= 1) {
                    circleAdapter.removeRange(1, circleAdapter.getTotalCount() - 1);
                } else {
                    circleAdapter.clear();
                    circleAdapter.notifyReset();
                }
            }
            if (!CollectionUtils.isCollectionEmpty(list)) {
                int cur = circleAdapter.size();
                // The empty String is drawn by CircleTitleBinder as the title row ahead of the new
                // circles.
                circleAdapter.add("");
                circleAdapter.appendItems(list);
                circleAdapter.notifyRangeInserted(cur, list.size());
            }
        }
    }

    @Override
    public void addFocusTagsResult(String exception) {
        if (exception != null) {
            showError(exception);
            return;
        }
        // The follow succeeded, so the saved circle runs through joinCircle again with isJoin
        // true. That marks it as followed and adds it to the chosen strip.
        joinCircle(groupPosition, childPosition, true);
    }

    @Override
    public void queryUserFocusCircleSimpInfoResult(PageList<CircleHomeItemVo> tPageList, String exception) {
        if (exception != null) {
            // Rolls the page back so the next header tap or refresh asks for the same page again.
            myCirclePage--;
            return;
        }
        CircleSelectMyVo circleSelectMyVo = new CircleSelectMyVo();
        // An empty page leaves both the block and hasMorePages unchanged.
        if (CollectionUtils.isCollectionEmpty(tPageList.list)) {
            return;
        }
        int size = tPageList.list.size();
        List<PostCircle> circles = new ArrayList<>(size);
        // 下一页接在已展示的圈子之后
        if (myCirclePage > 1 && circleAdapter.getItem(0) instanceof CircleSelectMyVo) {
            circles.addAll(((CircleSelectMyVo) circleAdapter.getItem(0)).postCircles);
        }
        for (int i = 0; i < size; i++) {
            circles.add(toPostCircle(tPageList.list.get(i)));
        }
        circleSelectMyVo.postCircles = circles;
        // 展示我加入的圈子
        if (circleAdapter.getDataList().size() > 0 && circleAdapter.getDataList().get(0) instanceof CircleSelectMyVo) {
            // Row 0 is replaced when it already holds the block; otherwise the block is inserted
            // ahead of the recommended rows.
            circleAdapter.getDataList().set(0, circleSelectMyVo);
        } else {
            circleAdapter.insert(0, circleSelectMyVo);
        }
        hasMorePages = tPageList.hasNextPage;
        // Only a first-page load shows the whole block. After later pages the binder shows it
        // partially until the header is tapped.
        myCircleBinder.setShowAll(myCirclePage == 1);
        circleAdapter.refreshItem(0);
        circleAdapter.notifyRangeChanged(0, circleAdapter.getTotalCount());
    }

    @Override
    public void searchResult(PageList<CircleHomeItemVo> list, String exception) {
        searchRefresh.finishRefresh();
        searchRefresh.finishLoadMore();
        // A failed page rolls searchPage back. The failed view is shown only when there are no
        // earlier results to keep on screen.
        if (!TextUtils.isEmpty(exception)) {
            if (searchAdapter.isEmpty()) {
                statusManager.showLoadFailed();
            }
            searchPage--;
        } else {
            RecyclerViewUtils.finishPageLoad(list, searchPage, searchRefresh, searchAdapter, statusManager);
        }
    }

    /**
     * 加载我加入的圈子
     */
    private void loadMyCircles() {
        // The shared params map is changed in place, so each call overwrites the previous page
        // number.
        params.put("page", myCirclePage);
        presenter.queryUserFocusCircleSimpInfo(params);
    }

    /**
     * 加载推荐圈子
     */
    private void loadContentCircles() {
        presenter.getRecommendCircle(contentPage);
    }

    /**
     * 搜索圈子
     */
    private void searchCircles() {
        // Requests 20 results per page of type "circle" for the current keyword.
        presenter.searchCircles(searchPage, 20, "circle", keyword);
    }

    /**
     * 加入圈子，所在位置
     * @param groupPosition 组位置
     * @param childPosition 列表类型，2 为搜索结果
     */
    private void joinCircle(int groupPosition, int childPosition, boolean isJoin) {
        CircleHomeItemVo circle;
        // A value of 2 (TYPE_SEARCH_CIRCLE) reads the row from the search list. Other values read
        // the content list, falling back to a new CircleHomeItemVo when that row is not a circle.
        if (childPosition == 2) {
            circle = searchAdapter.getItem(groupPosition);
            if (circle.status == 0) {
                showError("该圈儿已封禁");
                return;
            }
        } else {
            if (circleAdapter.getItem(groupPosition) instanceof CircleHomeItemVo) {
                circle = (CircleHomeItemVo) circleAdapter.getItem(groupPosition);
            } else {
                circle = new CircleHomeItemVo();
            }
            if (circle.status == 0) {
                showError("该圈儿已封禁");
                return;
            }
        }
        // isJoin is true only on the call from addFocusTagsResult, which forces the followed
        // state.
        if (isJoin) {
            circle.facusStatus = true;
        }
        // Followed circles go straight into the chosen strip. Others open the confirm dialog,
        // whose onConfirm sends the follow request.
        if (circle.facusStatus) {
            addCheckedCircle(toPostCircle(circle));
        } else {
            CircleSelectConfirmDialog.newInstance().setData(this, circle).show(getSupportFragmentManager());
        }
    }

    /**
     * 将选择的圈加入到发布的圈列表
     *
     * @param circle 圈儿
     */
    private void addCheckedCircle(PostCircle circle) {
        int count = checkedCircleAdapter.size();
        // At most five circles can be chosen. A circle already in the list, as judged by
        // PostCircle equality through contains, is not added twice.
        if (count >= 5) {
            showError("最多选择5个圈儿");
            return;
        }
        if (checkedCircleAdapter.getDataList().contains(circle)) {
            showError("");
            return;
        }
        // The first pick grows the strip to RECYCLER_CIRCLE_CHECK_HEIGHT over 300 ms.
        if (count == 0) {
            AnimUtils.animateHeight(checkedRecycler, RECYCLER_CIRCLE_CHECK_HEIGHT, 300L, true);
        }
        checkedCircleAdapter.add(circle);
        checkedCircleAdapter.notifyRangeAdded(count, checkedCircleAdapter.getTotalCount());
        // count is the index of the new circle, so the strip scrolls to bring it into view.
        checkedRecycler.scrollToPosition(count);
    }

    @Override
    public void onConfirm(boolean isJoinYet, CircleHomeItemVo circleVo) {
        // Only the circle id is sent; the result arrives in addFocusTagsResult.
        presenter.addFocusTags(circleVo.id);
    }

    public static void start(Activity activity, int requestCode) {
        // The caller's onActivityResult gets this request code. The chosen circles themselves
        // travel through BundleManage, not through the intent.
        activity.startActivityForResult(new Intent(activity, CommunityCircleSelectActivity.class), requestCode);
    }

    /**
     * Copies a circle row's display and permission fields into the PostCircle held in the chosen
     * strip; tagName becomes the name.
     */
    private PostCircle toPostCircle(CircleHomeItemVo circleHomeItemVo) {
        PostCircle postCircle = new PostCircle();
        postCircle.color = circleHomeItemVo.circleColor;
        postCircle.image = circleHomeItemVo.circleUrl;
        postCircle.id = circleHomeItemVo.id;
        postCircle.status = circleHomeItemVo.status;
        postCircle.name = circleHomeItemVo.tagName;
        postCircle.canPushDynamic = circleHomeItemVo.canPushDynamic;
        return postCircle;
    }

    /**
     * 搜索圈子
     *
     * @param key key
     */
    private void search(String key) {
        // Repeating the active keyword is ignored, so the current results and page stay as they
        // are.
        if (key.equals(keyword)) {
            return;
        }
        keyword = key;
        searchPage = 1;
        // 主动调用刷新，切换成搜索页面
        searchRefresh.autoRefresh();
        ViewUtils.hide(contentRefresh);
        ViewUtils.show(searchFrame);
    }
}
