/*
 * Callback a parent implements to refresh the recommend page.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

public interface RecommendRefreshListener {
    void refreshRecommend();
}
