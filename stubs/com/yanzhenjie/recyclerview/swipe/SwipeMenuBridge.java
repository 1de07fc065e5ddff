/* Stand-in for the old SwipeRecyclerView 1.x API (com.yanzhenjie.recyclerview.swipe), which is not served: it hands on
 * to the served 1.3 "x" (com.yanzhenjie.recyclerview). */
package com.yanzhenjie.recyclerview.swipe;

/** The menu item clicked: which row, which side, which item; and a way to close the menu. */
public class SwipeMenuBridge {
    private final com.yanzhenjie.recyclerview.SwipeMenuBridge bridge;
    private final int adapterPosition;

    SwipeMenuBridge(com.yanzhenjie.recyclerview.SwipeMenuBridge bridge, int adapterPosition) {
        this.bridge = bridge;
        this.adapterPosition = adapterPosition;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** The item's place in the menu. */
    public int getPosition() {
        return bridge.getPosition();
    }

    public int getDirection() {
        return bridge.getDirection();
    }

    public void closeMenu() {
        bridge.closeMenu();
    }
}
