/*
 * Declares the contract for loading online users: the view receives either the query result or an
 * error message.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;

public interface OnlineUserContract {
    interface View2 extends PostContract.View2 {
        /** 显示在线用户 */
        void onOnlineUsersLoaded(QueryOnlineUserDataByBehaviorDto data, String errorMsg);
    }
    
    abstract class Presenter extends BasePostPresenter<OnlineUserContract.View2> {
        /**
         * 加载在线用户
         */
        public abstract void loadOnlineUsers(int h5PageId, String sourceType, int showTimes, int limit);

        /**
         * 加载在线用户
         */
        public abstract void loadOnlineUsersByParams(QueryOnlineUserDataByBehaviorParams queryOnlineUserDataByBehaviorParams);
    }
}
