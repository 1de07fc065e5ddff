/*
 * Acts as the scroll listener for both AbsListView and RecyclerView, switching the Sketch image
 * loader's pause-load setting with the scroll state. Loading is paused when the user starts
 * dragging and resumed on idle. On idle the adapter is told its data changed, so items bind again.
 * Each callback then forwards to the optional listener set through setScrollListener or
 * setRecyclerScrollListener.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.panpf.sketch.Sketch;

/**
 * 列表滚动时暂停图片加载，停止滚动后恢复并刷新列表
 */
public class ScrollStateListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;

    private Sketch sketch;

    public ScrollStateListener(Context context) {
        sketch = Sketch.with(context);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerScrollListener != null) {
            recyclerScrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No image handling happens here; only the wrapped listener is called.
        if (scrollListener != null) {
            scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // If there is no adapter, or the adapter is not a BaseAdapter after unwrapping, Sketch is
        // left unchanged but the forward below still runs.
        if (absListView.getAdapter() != null) {
            ListAdapter adapter = absListView.getAdapter();
            if (adapter instanceof WrapperListAdapter) {
                // Only one level of wrapping is removed, so the refresh reaches the adapter inside
                // the wrapper.
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                // Only touch scrolling calls setPauseLoadEnabled(true), and only when isPauseLoadEnabled() is false; fling does
                // nothing. On idle, setPauseLoadEnabled(false) and the refresh run only if isPauseLoadEnabled() is true.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (!sketch.getConfiguration().isPauseLoadEnabled()) {
                        sketch.getConfiguration().setPauseLoadEnabled(true);
                    }
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    if (sketch.getConfiguration().isPauseLoadEnabled()) {
                        sketch.getConfiguration().setPauseLoadEnabled(false);
                        ((BaseAdapter) adapter).notifyDataSetChanged();
                    }
                }
            }
        }

        // The forward runs after the pause setting is updated, so the wrapped listener sees the
        // new setting.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (recyclerView.getAdapter() != null) {
            // Dragging calls setPauseLoadEnabled(true) without checking isPauseLoadEnabled(); settling does nothing.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                sketch.getConfiguration().setPauseLoadEnabled(true);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (sketch.getConfiguration().isPauseLoadEnabled()) {
                    sketch.getConfiguration().setPauseLoadEnabled(false);
                    // Rebinds every item so their image requests run again now that loading is no
                    // longer paused.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        if (recyclerScrollListener != null) {
            recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops forwarding.
     */
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setRecyclerScrollListener(RecyclerView.OnScrollListener recyclerScrollListener) {
        this.recyclerScrollListener = recyclerScrollListener;
    }
}
