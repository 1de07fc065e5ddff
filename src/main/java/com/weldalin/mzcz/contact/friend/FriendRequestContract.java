/*
 * Declares the presenter and view for a friend request message. The presenter cancels a follower
 * tied to a message or loads a user, and the view receives each outcome with an error message.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;

public interface FriendRequestContract {

    abstract class FriendRequestPresenter extends NetworkBasePresenter<FriendRequestView, Object> {

        public abstract void cancelFollower(String uid, String msgId);

        public abstract void loadUser(String key);
    }

    interface FriendRequestView extends BaseView<Object> {

        void cancelFollowerOfMsg(String errorMessage);

        void showUser(FollowUserVo user, String errorMessage);
    }
}
