/*
 * Defines the view and presenter pair for friends: a no-argument load of the friend list and a
 * paged keyword search. Each sends its results to its own view method along with an error string.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.FriendVo;

import java.util.List;

public interface FriendContract {
    interface FriendView extends BaseView<Object> {
        void showFriends(List<FriendVo> friends, String error);
        void showSearchFriends(List<FriendVo> friends, String error);
    }
    abstract class FriendPresenter extends NetworkBasePresenter<FriendView, Object> {
        public abstract void searchFriends(String keyword, int page);
        public abstract void loadFriends();
    }
}
