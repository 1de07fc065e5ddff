/*
 * Lets a host push a search keyword into a fragment, as DiscoverSearchActivity does for each tab.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

/**
 * 交由外部调用搜索
 */
public interface SearchableFragment {
    public void search(String keyword);
}
