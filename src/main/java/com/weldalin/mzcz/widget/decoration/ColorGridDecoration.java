/*
 * Pads and paints a colored grid of gaps between RecyclerView items. getItemOffsets uses
 * getSpanCount and isLastRow to split the spacing between each item's left and right sides by
 * column, and adds a bottom gap to every row but the last. onDraw then fills strips below and to
 * the right of every attached child with the constructor's paint, so the reserved gaps show the
 * chosen color. The spacing field sizes both the offsets and the painted strips.
 */
package com.weldalin.mzcz.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 彩色网格
 */
public class ColorGridDecoration extends RecyclerView.ItemDecoration {
    /**
     * Width in pixels of every gap, used both as the offset reserved in getItemOffsets and as the
     * thickness of the painted strips.
     */
    private int spacing; //间隔
    private Paint dividerPaint; //画笔

    /**
     * @param spacing 间隔
     * @param color 颜色
     */
    public ColorGridDecoration(int spacing, @ColorInt int color) {
        this.spacing = spacing;
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(color);
        // Solid fill, so drawRect covers the whole gap rectangle in the given color.
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        drawDividers(c, parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        // getSpanCount yields -1 when the layout manager is neither a GridLayoutManager nor a
        // StaggeredGridLayoutManager.
        int spanCount = getSpanCount(parent); //列数
        int childCount = adapter.getItemCount(); //条目数量
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        boolean isLastRow = isLastRow(parent, position, spanCount, childCount);
        // Each item's left and right shares add up to spacing*(spanCount-1)/spanCount, and the
        // left share grows by spacing-right per column. For example, spacing 12 and spanCount 3
        // give right 8 and a step of 4, so columns 0, 1 and 2 get left/right 0/8, 4/4 and 8/0.
        // That makes each inner gap 8+4=12 with no outer edge gaps. Items in the last row get no
        // bottom gap.
        int spacing = this.spacing;

        // 每个Item左右间隔之和
        int right = (spacing * (spanCount - 1)) / spanCount;
        // 当前应该占用的左间隔
        int left = (position % spanCount) * (spacing - right);

        // 为左右赋值
        outRect.set(left, 0, right - left, isLastRow ? 0 : spacing);
    }

    /**
     * For each attached child, paints a strip spacing tall below its bottom margin across its
     * width. It also paints a strip spacing wide to the right of its right margin, running from
     * its top to spacing past its bottom, so the corner where the row and column gaps meet is
     * filled too.
     */
    private void drawDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 底部横间隔部分
            int left = child.getLeft();
            int right = child.getRight();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;

            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }

            // 右侧竖间隔部分
            top = child.getTop();
            bottom = child.getBottom() + spacing;
            left = child.getRight() + params.rightMargin;
            right = left + spacing;

            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Returns the span count of a grid or staggered grid layout manager, or -1 for any other
     * layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * @param position 下标
     * @param spanCount 列数
     * @param childCount 子项数
     * @return 是否为最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return (position + 1) % spanCount == 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return (position + 1) % spanCount == 0;
            } else {
                return position >= childCount - (childCount % spanCount);
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Turns the item count into a row count by ceiling division, then compares it with the
            // 1-based row of position. For example, 7 items in 3 columns give 3 rows, and position
            // 6 is in row 6/3+1 = 3, so it is last.
            childCount = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
            return childCount == position / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // In a vertical staggered grid, the final row is the last count%spanCount items,
                // or the last spanCount items when the count divides evenly. So 7 items in 3 spans
                // treat only position 6 as last, while 6 items treat positions 3 to 5 as last.
                return position >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            } else {
                // In a horizontal staggered grid, this is true for each position whose 1-based
                // index is a multiple of spanCount.
                return (position + 1) % spanCount == 0;
            }
        }
        // With any other layout manager no item counts as last, so every item keeps its bottom
        // gap.
        return false;
    }
}
