/*
 * Declares the presenter and view for adding friends. The presenter takes follow, add,
 * refuse-application, setting and user-load requests, and each answer comes back through one
 * matching view callback that carries an error message.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.FriendInfoDto;
import com.weldalin.mzcz.data.bean.vo.FollowUserVo;

/**
 * 加好友
 */
public interface FriendContract {

    abstract class FriendPresenter extends NetworkBasePresenter<FriendView, Object> {
        /** 添加朋友 */
        public abstract void addFriend(FollowUserVo user);

        public abstract void followUser(FollowUserVo vo);

        public abstract void refuseFriendApply(String key);

        public abstract void getAddFriendSetting(String uid);

        public abstract void loadUser(String id);

    }

    interface FriendView extends BaseView<Object> {

        /**
         * The implementation passes code 200 on success, 400 on a generic failure, or the server's
         * own error code for codes it routes specially.
         */
        void followResult(FriendInfoDto friendInfo, int code, String errorMessage);

        void getAddFriendSettingResult(String result, String errorMessage);

        void refuseFriendApplyResult(String errorMessage);

        void showUser(FollowUserVo user, String errorMessage);

    }
}
