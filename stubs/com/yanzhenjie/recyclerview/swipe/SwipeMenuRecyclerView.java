/* Stand-in for the old SwipeRecyclerView 1.x API (com.yanzhenjie.recyclerview.swipe), which is not served: it hands on
 * to the served 1.3 "x" (com.yanzhenjie.recyclerview). */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SwipeMenuRecyclerView extends SwipeRecyclerView {
    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        setOnItemMenuClickListener(listener == null ? null
                : (bridge, adapterPosition) -> listener.onItemClick(new SwipeMenuBridge(bridge, adapterPosition)));
    }
}
