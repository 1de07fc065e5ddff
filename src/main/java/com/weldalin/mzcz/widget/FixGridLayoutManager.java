package com.weldalin.mzcz.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException, and whose
 * scrolling can be switched off (a collapsed panel shows only its first rows).
 */
public class FixGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** An expanded panel scrolls through all its items; a collapsed one stays put. */
    public void setExpanded(boolean expanded) {
        setScrollEnabled(expanded);
    }

    public void scrollToItem(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void jumpToPosition(int position) {
        scrollToItem(position);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
