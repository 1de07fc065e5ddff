/*
 * A RecyclerView that also reports a scroll to one remembered listener when a layout pass changes
 * which adapter positions sit at its first and last child, even if nothing scrolled. The add, set,
 * remove and clear overrides keep that field set to the last listener added or set. onLayout
 * compares the positions before and after the base layout.
 */
package com.weldalin.mzcz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds only the most recent listener. Earlier ones still get normal RecyclerView callbacks,
     * but not the one triggered by layout.
     */
    private OnScrollListener scrollListener;

    @Override
    public void addOnScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        super.addOnScrollListener(listener);
        this.scrollListener = listener;
    }

    @Override
    public void removeOnScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        super.removeOnScrollListener(listener);
        // Cleared only when the same instance is removed, so removing an older listener keeps the
        // newer one.
        if (this.scrollListener == listener) {
            this.scrollListener = null;
        }
    }

    @Override
    public void clearOnScrollListeners() {
        super.clearOnScrollListeners();
        this.scrollListener = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int u, int r, int b) {
        if (scrollListener == null) {
            super.onLayout(changed, l, u, r, b);
        } else {
            // Layout positions of the first and last attached child, or NO_POSITION when there are
            // no children.
            int firstViewPos1 = getChildCount() == 0 ? NO_POSITION : getChildViewHolder(getChildAt(0)).getLayoutPosition();
            int lastViewPos1 = getChildCount() == 0 ? NO_POSITION : getChildViewHolder(getChildAt(getChildCount() - 1)).getLayoutPosition();

            super.onLayout(changed, l, u, r, b);

            int firstViewPos2 = getChildCount() == 0 ? NO_POSITION : getChildViewHolder(getChildAt(0)).getLayoutPosition();
            int lastViewPos2 = getChildCount() == 0 ? NO_POSITION : getChildViewHolder(getChildAt(getChildCount() - 1)).getLayoutPosition();

            if (firstViewPos1 != firstViewPos2 || lastViewPos1 != lastViewPos2) {
                // Posted so the callback runs after this layout pass. dx and dy are both
                // NO_POSITION (-1). The listener is read again when the post runs, because it may
                // have been removed or replaced in the meantime.
                post(()-> {
                    if (scrollListener != null) {
                        scrollListener.onScrolled(ScrollRecyclerView.this, NO_POSITION, NO_POSITION);
                    }
                });
            }
        }
    }

    /**
     * @see #addOnScrollListener(OnScrollListener)
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(listener);
        this.scrollListener = listener;
    }
}
