/*
 * Friend-selection callback plus one that receives a chat-record summary; FriendSearchActivity
 * implements it to open ChatRecordSearchFragment.
 */
package com.weldalin.mzcz.mvp.view.community.friend.search;

import com.weldalin.mzcz.data.bean.vo.SearchChatRecordStatVo;
import com.weldalin.mzcz.data.binder.SearchFriendBinder;

public interface SearchChatRecordListener extends SearchFriendBinder.OnFriendSelectListener {

    void showChatRecord(SearchChatRecordStatVo vo);

}
