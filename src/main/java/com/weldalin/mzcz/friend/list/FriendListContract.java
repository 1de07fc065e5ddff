/*
 * Defines the view and presenter for loading friends one page at a time by type and keyword, with
 * each page or an error message delivered through showFriends.
 */
package com.weldalin.mzcz.friend.list;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.FriendVo;

import java.util.List;

/**
 * 好友列表分页加载
 */
public interface FriendListContract {
    interface View2 extends BaseView<Object> {
        void showFriends(List<FriendVo> dataList, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        // 页码从1开始
        public abstract void loadFriends(int type, String keyword, int page);
    }
}
