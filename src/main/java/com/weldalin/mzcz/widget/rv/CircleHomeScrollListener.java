/*
 * After each horizontal scroll comes to rest, records in the shared CircleHomeVo which item to use
 * as the next reference (scrollPosition) and a pixel distance (scrollOffset). That distance is
 * derived from the scroll offset, the item width and the item's right margin. The width and margin
 * are measured once from a laid-out child and then cached in this listener.
 */
package com.weldalin.mzcz.widget.rv;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;

public class CircleHomeScrollListener extends RecyclerView.OnScrollListener {

    private int   itemWidth;
    private int   itemMargin;
    private LinearLayoutManager layoutManager;
    private CircleHomeVo        homeVo;

    public CircleHomeScrollListener(CircleHomeVo homeVo, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.homeVo = homeVo;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int offset = recyclerView.computeHorizontalScrollOffset();
            // 首先进行下一个Position的计算,寻找下一次作为参照的View
            homeVo.scrollPosition = layoutManager.findFirstVisibleItemPosition() < 0 ? homeVo.scrollPosition : layoutManager.findFirstVisibleItemPosition() + 1;
            // 计算Item宽度如果没有计算过
            if (itemWidth <= 0) {
                // Measures the item after the first visible one. If that item is not laid out, the
                // width stays 0 and is tried again at the next idle state.
                View view = layoutManager.findViewByPosition(homeVo.scrollPosition);
                if (view != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    itemWidth = view.getWidth();
                    itemMargin = params.rightMargin;
                }
            }
            if (offset > 0 && itemWidth > 0) {
                // Example: width 300, offset 450, scrollPosition 2 and margin 10 give 300 - 150 +
                // 20 = 170. With offset > 0 but no width known yet, scrollOffset keeps its old
                // value.
                homeVo.scrollOffset = itemWidth - (offset % itemWidth) + homeVo.scrollPosition * itemMargin;
            } else if (offset == 0) {
                homeVo.scrollOffset = 0;
            }
        }
    }
}
