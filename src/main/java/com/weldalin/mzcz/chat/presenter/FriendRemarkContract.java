/*
 * Contract for the friend remark screen: the presenter saves or loads a friend's remark and
 * description, and the view receives either the values or a message.
 */
package com.weldalin.mzcz.chat.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface FriendRemarkContract {
    abstract class Presenter extends NetworkBasePresenter<FriendRemarkContract.View, Object> {
        public abstract void saveFriendRemark(String friendUuid, String remark, String remarkDesc);
        public abstract void loadFriendRemark(String friendUuid);
    }
    interface View extends BaseView<Object> {
        /**
         * Called with null after a successful save, or with the failure message otherwise.
         */
        void saveFriendRemark(String msg);
        /**
         * On success the message is null; on failure both remark fields are null and the message
         * is set.
         */
        void showFriendRemark(String remark, String remarkDesc, String msg);
    }
}
