/*
 * Spaces RecyclerView items evenly, choosing the calculation by layout manager. Grid and staggered
 * grid layouts share one column-based calculation, while linear layouts get a gap after each item
 * plus one before the first. The spanCount field is refreshed from the layout manager on every
 * getItemOffsets call, just before applyGridOffsets reads it. includeEdge adds spacing on outer
 * sides, and headerCount shifts grid positions so leading headers get no grid offsets.
 */
package com.weldalin.mzcz.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格均匀间隔
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    /**
     * When true, outer edges get spacing as well as the gaps between items.
     */
    private boolean includeEdge;
    private int headerCount;

    public GridSpacingDecoration(int spacing) {
        this(spacing, false);
    }

    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this(spacing, 0, includeEdge);
    }

    /**
     * @param spacing 间隔
     * @param headerCount 头部排外数量
     * @param includeEdge 包含首尾
     */
    public GridSpacingDecoration(int spacing, int headerCount, boolean includeEdge) {
        this.spacing = spacing;
        this.headerCount = headerCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 列数
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            applyGridOffsets(outRect, view, parent, state);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 列数
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            applyGridOffsets(outRect, view, parent, state);
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Checked after the grid managers because GridLayoutManager extends
            // LinearLayoutManager; any other layout manager gets no offsets.
            applyLinearOffsets((LinearLayoutManager) layoutManager, outRect, view, parent, state);
        }
    }

    private void applyLinearOffsets(LinearLayoutManager manager,
                                    Rect outRect,
                                    View view,
                                    RecyclerView parent,
                                    RecyclerView.State state) {
        // In a vertical list every item gets spacing below and only position 0 gets spacing above,
        // so both ends of the list have gaps regardless of includeEdge. includeEdge adds only the
        // side spacing.
        if(manager.getOrientation() == LinearLayoutManager.VERTICAL) { // 垂直
            if (includeEdge) { // 包含首尾
                outRect.left = outRect.right = spacing; // 左右间隔
            }
            outRect.bottom = spacing; // 底间隔

            int childLayoutPosition = parent.getChildLayoutPosition(view);
            if (childLayoutPosition == 0) {
                outRect.top = spacing;
            } else{
                outRect.top = 0;
            }
        } else { // 水平
            // A horizontal list mirrors this: spacing right of every item, left of position 0, and
            // top/bottom only with includeEdge.
            if (includeEdge) { // 包含首尾
                outRect.top = outRect.bottom = spacing; // 上下间隔
            }
            outRect.right = spacing; // 右间隔
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            if (childLayoutPosition == 0) { // 第1个
                outRect.left = spacing;
            } else{ // 其余
                outRect.left = 0;
            }
        }
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        // Positions are shifted so the first item after the headers is column 0. When headerCount
        // is non-zero, the header items before that position get no offsets.
        if (headerCount != 0 && position < 0) {
            return;
        }

        // spanCount was set by getItemOffsets just before this call.
        int column = position % spanCount; // item column

        // With edges, each item's left and right shares total spacing*(spanCount+1)/spanCount. For
        // example, spacing 12 and spanCount 3 give columns 0, 1 and 2 left/right 12/4, 8/8 and
        // 4/12, so outer edges and inner gaps (4+8) are all 12. The first row gets a top gap and
        // every row a bottom gap.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the shares total spacing*(spanCount-1)/spanCount. With spacing 12 and
            // 3 columns they are 0/8, 4/4 and 8/0, so only inner gaps of 12 appear, and only rows
            // after the first get a top gap.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
