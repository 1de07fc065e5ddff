/* Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: a plain own version (a RecyclerView with a
 * pull-to-refresh header, header and footer views, and load-more at the end). */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with an LRecyclerViewAdapter: pulling its refresh header down past its height and letting go
 * refreshes; scrolling to the end loads more until setNoMore(true).
 */
public class LRecyclerView extends RecyclerView {
    private static final float DRAG_RATE = 2.0f;

    /**
     * No refresh header is set by default, so pulling and refresh() do nothing until
     * setRefreshHeader is called. The library builds its own arrow header when none is given.
     */
    private IRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private LRecyclerViewAdapter wrapAdapter;
    /**
     * The load-more footer is a plain TextView. The library's footer shows a progress indicator
     * and lets its hint texts and colours be set.
     */
    private TextView footer;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;
    private float sumOffset;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.refreshHeader = pullRefreshEnabled && refreshHeader != null ? refreshHeader.getHeaderView() : null;
            wrapAdapter.loadMoreFooter = footer;
        }
        super.setAdapter(adapter);
    }

    public void setRefreshHeader(IRefreshHeader header) {
        refreshHeader = header;
        if (wrapAdapter != null) {
            wrapAdapter.refreshHeader = pullRefreshEnabled ? header.getHeaderView() : null;
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.refreshHeader = enabled && refreshHeader != null ? refreshHeader.getHeaderView() : null;
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) footer.setVisibility(GONE);
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        // The footer texts here are fixed strings, and no text is set when a load fails. The
        // library lets setFooterViewHint replace its loading, no-more and error hints.
        footer.setText(noMore ? "没有更多了" : "");
        footer.setVisibility(noMore && loadMoreEnabled ? VISIBLE : GONE);
    }

    /** Starts a refresh as if pulled. */
    public void refresh() {
        if (refreshHeader == null || refreshing || !pullRefreshEnabled) return;
        scrollToPosition(0);
        refreshing = true;
        noMore = false;
        refreshHeader.onRefreshing();
        if (refreshListener != null) refreshListener.onRefresh();
    }

    /** Ends the refresh or load in progress; a page shorter than pageSize means there is no more. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            if (refreshHeader != null) refreshHeader.refreshComplete();
            footer.setVisibility(GONE);
        } else if (loadingData) {
            loadingData = false;
            footer.setVisibility(GONE);
        }
        if (wrapAdapter != null && wrapAdapter.getInnerAdapter().getItemCount() < pageSize) {
            footer.setVisibility(GONE);
        }
    }

    private boolean atTop() {
        return refreshHeader != null && refreshHeader.getHeaderView().getParent() != null && !canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                sumOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                sumOffset += dy;
                if (pullRefreshEnabled && !refreshing && atTop() && (dy > 0 || refreshHeader.getVisibleHeight() > 0)) {
                    refreshHeader.onMove(dy, sumOffset);
                    if (refreshHeader.getVisibleHeight() > 0) return false;
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && atTop() && refreshHeader.onRelease()) {
                    refreshing = true;
                    noMore = false;
                    if (refreshListener != null) refreshListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || !loadMoreEnabled || loadingData || refreshing || noMore) return;
        LayoutManager manager = getLayoutManager();
        // Only a LinearLayoutManager, which includes GridLayoutManager, triggers load-more here,
        // so a StaggeredGridLayoutManager never loads more. The library handles all three layout
        // managers.
        if (!(manager instanceof LinearLayoutManager)) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (manager.getItemCount() > 0 && last >= manager.getItemCount() - 1) {
            loadingData = true;
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore();
        }
    }
}
