/*
 * Declares the contract for the online-user screen. The presenter loads online user data either
 * fresh or from what it holds, and runs a request for a friend whose outcome the view gets as an
 * error message or null.
 */
package com.weldalin.mzcz.circle.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorDto;
import com.weldalin.mzcz.data.bean.dto.circle.QueryOnlineUserDataByBehaviorParams;

/**
 * <p>
 * Description: 在线用户
 */
public interface OnlineUserContract {

    interface OnlineUserView extends BaseView<Object> {

        /**
         * 显示在线用户数据
         */
        void showOnlineUserData(QueryOnlineUserDataByBehaviorDto data, String error);

        /**
         * 查询用户详细信息
         */
        void showFriendInfo(String error);
    }

    abstract class OnlineUserPresenter extends NetworkBasePresenter<OnlineUserView, Object> {
        /**
         * 查询周圈在线用户
         */
        public abstract void queryOnlineUserData(QueryOnlineUserDataByBehaviorParams params, boolean refresh);

        /**
         * 查询好友详细信息
         */
        public abstract void queryFriendInfo(String friend);
    }
}
