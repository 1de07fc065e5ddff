/*
 * Keeps a floating copy of the current section header pinned over a vertical list. On each scroll
 * it finds the item at the top, reads its tag, and attaches that header's view into the given
 * container, or removes the header when the top item carries no header tag. A following item that
 * is not a HeaderProvider pushes the header up, so it slides out as that item reaches the top. One
 * header view is attached at a time, tracked by currentHeader and stickyView. attachTo must be
 * called to register the listener.
 */
package com.weldalin.mzcz.widget.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 吸顶/悬浮头部. 仅适用于纵向列表
 */
public class StickyHeaderDecoration extends RecyclerView.OnScrollListener {
    private Context context;
    private ViewGroup container;

    private int scrollDistance;

    private StickyHeader currentHeader;
    private View stickyView;

    public StickyHeaderDecoration(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollDistance += dy;
        updateHeader(recyclerView);
    }

    protected void detachView(ViewGroup parent, View stickyView) {
        parent.removeView(stickyView);
    }

    private void updateHeader(RecyclerView recyclerView) {
        // 找到顶部的item, 没有则移除头部
        View child = recyclerView.findChildViewUnder(0, 0 + 0.1f);
        // The probe point is 0.1px below the list's top edge at x 0, so the item touching the top
        // counts.
        if (child == null) {
            clearHeader();
            return;
        }
        Object tag = child.getTag();
        // A HeaderProvider tag binds the header it provides; it then falls through to the
        // offset calculation.
        if (tag instanceof StickyHeader) {
            // 分类标题
            setCurrentHeader((StickyHeader) tag);
        } else if (tag instanceof HeaderProvider) {
            bindHeaderProvider((HeaderProvider) tag);
        } else {
            clearHeader();
            return;
        }
        // 找到分类标题下的第一个children(计算分类标题的高度 处理高度在第二个可视View不足时的移动动画)
        int t = stickyView.getHeight();
        // Looks at the item just below the header's bottom edge. Example: a header 100px tall and
        // that item's top at 60 give an offset of -40, shifting the header up by 40px.
        View view = recyclerView.findChildViewUnder(0, t + 0 + 0.1f);
        if (view == null) return;
        if (view.getTag() instanceof HeaderProvider) {
            setHeaderOffset(0);
        } else {
            int top = view.getTop() - t;
            setHeaderOffset(top);
        }
    }

    protected void attachView(ViewGroup parent, View stickyView) {
        parent.addView(stickyView);
    }

    private void setCurrentHeader(StickyHeader header) {
        // The same header as last time keeps its attached view, so scrolling within a section does
        // not re-add it.
        if (currentHeader == header)
            return;
        clearHeader();
        currentHeader = header;
        attachHeaderView(header.getView());
    }

    private void bindHeaderProvider(HeaderProvider provider) {
        setCurrentHeader(provider.getStickyHeader());
    }

    private void setHeaderOffset(int offset) {
        stickyView.setTranslationY(offset);
    }

    private void attachHeaderView(View headerView) {
        stickyView = headerView;
        ViewParent parent = stickyView.getParent();
        // A view that already has a parent cannot be added again, so it is first removed from
        // wherever it is.
        if (parent != null)
            ((ViewGroup) parent).removeView(stickyView);
        attachView(container, stickyView);
        currentHeader.onAttachChanged(true, stickyView);
    }

    private void detachHeaderView() {
        detachView(container, stickyView);
        currentHeader.onAttachChanged(false, stickyView);
    }

    /**
     * 移除当前状态
     */
    private void clearHeader() {
        if (currentHeader != null) {
            // The translation is reset before detaching so the view does not keep a shifted
            // position when it is attached again.
            setHeaderOffset(0);
            detachHeaderView();
            currentHeader = null;
        }
    }

    /**
     * 注意为了实现效果，你的列表(在ChildrenView的Tag上)绑定了 HeaderProvider 或 StickyHeader，不需要你也能正常显示但不会有悬浮效果
     */
    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    /**
     * 悬浮头部样式提供
     */
    public interface StickyHeader {
        View getView();

        /**
         * @param show                   是否显示
         * @param clipViewSnapshotIfNeed 悬浮的头部View
         */
        void onAttachChanged(boolean show, View clipViewSnapshotIfNeed);

    }

    /**
     * 提供StickyHeader
     */
    public interface HeaderProvider {
        StickyHeader getStickyHeader();
    }
}
