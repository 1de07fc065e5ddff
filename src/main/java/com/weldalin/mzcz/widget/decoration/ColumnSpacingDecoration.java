/*
 * Adds horizontal gaps between grid columns, using a span count fixed at construction; spacingDp
 * goes through DisplayUtils.dpToPx once and no vertical offsets are set.
 */
package com.weldalin.mzcz.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.DisplayUtils;

public class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacingPx;
    private final int spanCount;

    public ColumnSpacingDecoration(int spanCount, int spacingDp) {
        this.spacingPx = DisplayUtils.dpToPx(spacingDp);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With spanCount 2, the first column's right gap and the second column's left gap add up
        // to twice spacingPx between the columns.
        int layoutPosition = parent.getChildLayoutPosition(view);

        // 每行首个子项右侧留间隔，其余子项左侧留间隔
        if (layoutPosition % spanCount == 0) {
            outRect.set(0, 0, spacingPx, 0);
        } else {
            outRect.set(spacingPx, 0, 0, 0);
        }
    }
}
