/*
 * Gives every grid item the same top gap and splits the horizontal gaps for a two-column staggered
 * grid. The outer side of each column gets the 16dp edge, and the side facing the other column
 * gets 6dp.
 */
package com.weldalin.mzcz.widget.rv;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 瀑布流格子间间距, 不考虑宽度等变化, 以及StaggeredGridLayoutManager.LayoutParams.isFullSpan()的处理
 */
public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int innerSpacing;
    private final int topSpacing;

    public StaggeredSpacingDecoration(Context context) {
        // 界面边距16 格子间6
        edgeSpacing = DisplayUtils.dpToPx(16.0F);
        innerSpacing = DisplayUtils.dpToPx(6.0F);
        topSpacing = DisplayUtils.dpToPx(13.0F);
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = lp.getViewLayoutPosition();
        rect.top = topSpacing;
        // 偶数则是左页, 奇数则是右页
        int column = (lp.getSpanIndex() + 1) % 2;
        // spanIndex 0 gives column 1 (left: edge on the left, inner gap on the right), and
        // spanIndex 1 gives column 0 (right). With more spans only the parity counts, so index 2
        // is treated as left again.
        if (column == 1) {
            // 左页
            rect.left = edgeSpacing;
            rect.right = innerSpacing;
        } else if (column == 0) {
            // 右页
            rect.left = innerSpacing;
            rect.right = edgeSpacing;
        }
    }
}
