/*
 * Callback through which the host screen pushes the current search keyword to a tab, with an empty
 * string meaning cleared.
 */
package com.weldalin.mzcz.mvp.view.community.friend.add;

/**
 * 用作获取搜索关键字
 */

public interface KeywordReceiver {
    void onKeywordChanged(String keyword);
}
