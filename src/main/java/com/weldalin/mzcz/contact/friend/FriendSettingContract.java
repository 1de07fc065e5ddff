/*
 * Defines the friend settings screen's view callbacks and the abstract presenter requests that
 * feed them, with one result callback for each request. Each callback carries the result data, if
 * any, and an error message.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempSettingParams;
import com.weldalin.mzcz.data.bean.dto.group.GroupUserConfigSettingDto;
import com.weldalin.mzcz.data.bean.vo.FriendSetupVo;
import com.weldalin.mzcz.mvp.model.biz.UserCard;

public interface FriendSettingContract {
    interface View extends BaseView<Object> {
        /**
         * In FriendSettingPresenter, item and reportInfo are both null when errorMessage is set,
         * and errorMessage is null on success.
         */
        void show(FriendSetupVo item, ReportInfo reportInfo, String errorMessage);

        /**
         * 取消关注请求结果
         *
         * @param errorMessage 错误信息
         */
        void cancelFollow(String errorMessage);

        /**
         * 移出黑名单请求结果
         */
        void blackRemoveResult(boolean status, String errorMessage);

        /**
         * 添加黑名单请求结果
         */
        void blackAddResult(String errorMessage);

        /**
         * status echoes the flag passed to shieldUser, on success and on failure alike.
         */
        void shieldingUserResult(boolean status, String errorMessage);

        /**
         * status is the server's blackStatus, or false when the lookup fails.
         */
        void getBlackingRelationInfoResult(boolean status, String errorMessage);

        /**
         * userJson is null when the request fails.
         */
        void shareUser(UserCard userJson, String errorMessage);

        void findMemberBannedInfo(GroupUserConfigSettingDto body, String errorMessage);

        void removeMemberBanned(String errorMessage);

        void setUserGroupConversation(GroupTempChatDto info, String errorMessage);
    }

    abstract class Presenter extends NetworkBasePresenter<FriendSettingContract.View, Object> {
        public abstract void loadProfile(String uid);

        public abstract void unfollow(String uid);

        public abstract void removeBlack(String uid);

        public abstract void addBlack(String uid);

        /**
         * status is the requested shielding state; it is sent to the server and passed back to
         * shieldingUserResult.
         */
        public abstract void shieldUser(String uid, boolean status);

        public abstract void loadBlackingInfo(String uid);

        public abstract void loadShareUser(String uid);

        /**
         * The implementation passes the user id before the group id to the server call.
         */
        public abstract void loadMemberBannedInfo(String groupId, String uid);

        public abstract void cancelMemberBanned(String groupId, String uid);

        public abstract void requestGroupConversation(GroupTempSettingParams params);
    }
}
