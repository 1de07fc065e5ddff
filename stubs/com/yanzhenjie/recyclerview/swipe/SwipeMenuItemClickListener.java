/* Stand-in for the old SwipeRecyclerView 1.x API (com.yanzhenjie.recyclerview.swipe), which is not served: it hands on
 * to the served 1.3 "x" (com.yanzhenjie.recyclerview). */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
