/* Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: a plain own version (a RecyclerView with a
 * pull-to-refresh header, header and footer views, and load-more at the end). */
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** The pull-to-refresh header: told of pulls, the release, refreshing and the end of it. */
public interface IRefreshHeader {
    int TYPE_HEADER_NORMAL = 0;

    void onReset();

    void onPrepare();

    void onRefreshing();

    void onMove(float offSet, float sumOffSet);

    /** @return whether the release starts a refresh */
    boolean onRelease();

    void refreshComplete();

    View getHeaderView();

    int getVisibleHeight();

    int getVisibleWidth();

    int getType();
}
