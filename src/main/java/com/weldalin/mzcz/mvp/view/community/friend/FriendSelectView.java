/*
 * Host contract for friend-picker rows and search: it reports selection mode and per-user state,
 * and receives tab switches, searches and picks.
 */
package com.weldalin.mzcz.mvp.view.community.friend;

import java.util.List;

public interface FriendSelectView extends LocalFriendSearchFragment.SearchSelectListener {
    boolean enableMulti();
    boolean isSelect(String uid);
    boolean isEnable(String uid);
    boolean isShowGroup();

    void tabFriend();
    void tabGroup();
    void startSearch();
    void selectFriend(int position, String uid, String avatar);

    List<String> getSelectAvatars();
}
