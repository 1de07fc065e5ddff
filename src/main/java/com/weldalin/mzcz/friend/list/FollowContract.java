/*
 * Defines the view and presenter for paging through a user's friends filtered by follow status.
 * The view gets the total count and each page's list through separate callbacks.
 */
package com.weldalin.mzcz.friend.list;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.FriendVo;
import com.weldalin.mzcz.data.type.FollowStatus;

import java.util.List;

public interface FollowContract {
    interface View2 extends BaseView<Object> {
        void showTotal(int total);
        void showFriends(List<FriendVo> dataList, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        // 页码从1开始
        public abstract void loadFriendsByStatus(@FollowStatus int status, int page);
    }
}
