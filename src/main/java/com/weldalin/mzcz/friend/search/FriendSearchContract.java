/*
 * Declares the contract for searching friends: the presenter takes the search text and a limit,
 * and the view receives the matching friend items or an error message.
 */
package com.weldalin.mzcz.friend.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.SearchFriendVo;

import java.util.List;

/**
 * 好友搜索契约
 */
public interface FriendSearchContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void searchFriends(String value, int limit);
    }

    interface View2 extends BaseView<Object> {
        void showFriends(List<SearchFriendVo> items, String message);
    }
}
