/*
 * Shows the circles of one classification, given by the classifyType and titleName extras, in a
 * pull-to-refresh list fetched 20 per page, and lets the user open, join or leave a circle, create
 * one, or open search. Pages come from the presenter into queryCircleListByClassifyTypeResult;
 * once the server reports no next page, a String marker row is appended that CreateCircleBinder
 * draws as a create button. Join and leave results, and a RESULT_OK from the details screen,
 * update the row at selectedPosition and set hasChanged, which onBackPressed turns into RESULT_OK
 * for the caller. While the screen is open it replaces the global ClassicsFooter no-more text and
 * restores the default in onDestroy.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import com.billy.android.loading.Gloading;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.circle.presenter.ClassifyCircleContract;
import com.weldalin.mzcz.circle.presenter.ClassifyCirclePresenterImpl;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleHomeBinder2;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CreateCircleBinder;
import com.weldalin.mzcz.mvp.view.community.search.HomeSearchActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.CircleLevelChecker;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class CircleClassifyListActivity extends BaseActivity<ClassifyCircleContract.ClassifyCircleView, ClassifyCircleContract.ClassifyCirclePresenter, Object> implements ClassifyCircleContract.ClassifyCircleView, ItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener {
    /**
     * Marks the details screen launch so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE_CIRCLE_DETAILS = 953;

    public static void start(final Fragment fragment, final int classifyType, final String titleName) {
        // Still launched for a result, with request code 0.
        start(fragment, classifyType, titleName, 0);
    }

    public static void start(final Fragment fragment, final int classifyType, final String titleName, final int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), CircleClassifyListActivity.class)
                .putExtra("classifyType", classifyType)
                .putExtra("titleName", titleName), requestCode);
    }

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    private Gloading.Holder emptyHolder;
    private MultiTypeListAdapter<Object> adapter;

    private int classifyType;
    private int pageNum = 1;
    /**
     * Index of the last tapped circle row; the join, leave and details-result paths update this
     * row, so it must still point to the same circle when they arrive.
     */
    private int selectedPosition;

    /**
     * Set after any successful join or leave, and read only in onBackPressed.
     */
    private boolean hasChanged;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_list);
    }

    @Override
    protected void initViews() {
        final TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.reset();
        final ImageView searchot = (ImageView) titleBar.addRightImage(R.drawable.icon_circle_search);
        ViewUtils.setMarginRight(searchot, 10);
        searchot.setOnClickListener(this);

        // Falls back to 0 when the extra is missing.
        classifyType = getIntent().getIntExtra("classifyType", 0);
        titleBar.setTitle(getIntent().getStringExtra("titleName"));

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        // A failed-state retry reloads from page 1 through onRefresh.
        emptyHolder = Gloading.getDefault()
                .wrap((ViewGroup) refreshLayout.getParent())
                .withRetry(() -> onRefresh(refreshLayout));

        initList();
    }

    private void initList() {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        final CircleHomeBinder2 circleBinder = new CircleHomeBinder2(this);
        circleBinder.setJoinMode();
        adapter.register(CircleHomeItemVo.class, circleBinder);
        // The adapter is typed Object to hold both circle rows and the String marker row that
        // renders the create button.
        adapter.register(String.class, new CreateCircleBinder(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
        // This is a static field shared by every ClassicsFooter, so the hint shows after
        // setNoMoreData(true) on this screen and stays until onDestroy restores the default text.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "想查看更多圈儿点右上角搜索噢~";

        emptyHolder.showLoading();
        refreshLayout.startRefresh();
    }

    @Override
    protected ClassifyCirclePresenterImpl initPresenter() {
        return new ClassifyCirclePresenterImpl();
    }

    @Override
    public void queryCircleListByClassifyTypeResult(final PageList<CircleHomeItemVo> circleHomeItemVoPageList, final String errorMsg) {
        refreshLayout.finishRefreshOrLoad();
        // Any non-empty errorMsg counts as failure: pageNum is lowered to undo the request's
        // increment, and the failed view is shown only while there are no rows.
        if (!TextUtils.isEmpty(errorMsg)) {
            pageNum--;
            if (adapter.isItemsEmpty()) {
                emptyHolder.showLoadFailed();
            }
            return;
        }

        // A first page replaces everything, including a create row appended earlier.
        if (pageNum == 1) {
            adapter.clearItems();
            adapter.notifyDataSetChangedSafely();
        }
        if (CollectionUtils.isCollectionEmpty(circleHomeItemVoPageList.list)) {
            if (pageNum == 1 && emptyHolder != null) {
                emptyHolder.showEmpty();
            }
        } else {
            if (pageNum == 1 && emptyHolder != null) {
                emptyHolder.showLoadSuccess();
            }
            final int oldSize = adapter.getDataCount();
            adapter.addAllRaw(circleHomeItemVoPageList.list);
            adapter.notifyAppendedSafely(oldSize, circleHomeItemVoPageList.list.size());
        }

        // On the last page load-more is disabled and the create row is appended once; checking
        // whether the last row is already a String stops a second marker when no-next-page is
        // reported again.
        if (!circleHomeItemVoPageList.hasNextPage) {
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(true);
                if (adapter.getItemAt(adapter.getDataCount() - 1) instanceof String) {
                    // 当前已经添加有 创建圈子按钮
                } else {
                    adapter.addItem("创建圈子按钮");
                    adapter.notifyInsertedSafely(adapter.getDataCount() - 1);
                }
            }
        }
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        pageNum = 1;
        loadCircleList();
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        // Raised before the request; a failure lowers it back in the result callback.
        pageNum++;
        loadCircleList();
    }

    @Override
    protected void onDestroy() {
        // Restores the shared footer text before the activity is torn down.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了~";
        super.onDestroy();
    }

    private void loadCircleList() {
        // Asks for 20 circles per page of the current classification.
        presenter.queryCircleListByClassifyType(pageNum, 20, classifyType);
    }

    @Override
    public void onItemClick(final View view, final int position, final int subPosition, final int subIndex) {
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            // The create button is handled before the type check, because its row is the String
            // marker rather than a CircleHomeItemVo.
            case R.id.textCircleCreate: {
                if (CircleLevelChecker.checkCreateCircleLevel(this)) {
                    return;
                }
                CircleCreateActivity.start(this);
                return;
            }
        }

        // Other ids act only on circle rows, and the position is stored so the later callbacks
        // know which row to update.
        if (adapter.getItemAt(position) instanceof CircleHomeItemVo) {
            final CircleHomeItemVo itemVo = (CircleHomeItemVo) adapter.getItemAt(position);
            selectedPosition = position;
            switch (view.getId()) {
                case R.id.constraintCircleitemView: {
                    // Opens details with a shared-element transition from the row's cover image,
                    // passing the circle id, cover URL and current join status; a RESULT_OK comes
                    // back to onActivityResult.
                    final EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(
                            mActivity,
                            view.findViewById(R.id.imageCircleCover)
                    );
                    CircleDetailsActivity.start(mActivity, itemVo.id, itemVo.circleUrl, itemVo.facusStatus, REQUEST_CODE_CIRCLE_DETAILS, options);
                }
                break;
                case R.id.textApplyStatus: {
                    // Toggles membership from the row's current flag; the answer arrives in
                    // addFocusTagsResult or cancelFocusTagStatusResult.
                    if (itemVo.facusStatus) {
                        presenter.cancelFocusTagStatus(itemVo.id);
                    } else {
                        presenter.addFocusTags(itemVo.id);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void addFocusTagsResult(final String errorMsg) {
        updateFocusStatus(errorMsg, true);
    }

    @Override
    public void cancelFocusTagStatusResult(final String errorMsg) {
        updateFocusStatus(errorMsg, false);
    }

    private void updateFocusStatus(final String error, final boolean status) {
        // Only null means success here, so even an empty string is treated as an error, unlike the
        // list callback, which tests for emptiness.
        if (error != null) {
            showError(error);
            return;
        }

        hasChanged = true;
        showSuccess(status ? "加入圈儿成功" : "退出圈儿成功");

        // The cast expects selectedPosition to still hold a circle row; the payload update rebinds
        // just that row.
        final CircleHomeItemVo circleHomeItemVo = (CircleHomeItemVo) adapter.getItemAt(selectedPosition);
        circleHomeItemVo.facusStatus = status;
        adapter.notifyChangedWithPayloadSafely(selectedPosition, circleHomeItemVo);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from details is taken to mean the circle was joined, which also shows the
        // join toast and sets hasChanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CIRCLE_DETAILS) {
            // 更新List加入状态
            updateFocusStatus(null, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change no result is set, so the caller gets the platform default of
        // RESULT_CANCELED.
        if (hasChanged) setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        if (ViewUtils2.isFastClick(view)) return;
        // The listener is attached only to the search icon, so any click that passes the
        // fast-click check opens search.
        HomeSearchActivity.start(mContext);
    }
}
