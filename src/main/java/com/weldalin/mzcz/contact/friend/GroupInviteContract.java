/*
 * Declares the contract between the group-invite screen and its presenter. The presenter loads
 * either friends or groups into one list callback, and reports an invite attempt through a single
 * callback whose error is null on success.
 */
package com.weldalin.mzcz.contact.friend;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.GroupMemberInviteDto;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import io.reactivex.Observable;

import java.util.List;

/**
 * 功用：邀请群成员页面接口契约类 <br/>
 */
public interface GroupInviteContract {
    /**
     * Both callbacks use a null errorMsg to signal success.
     */
    interface GroupInviteView extends BaseView<Object> {

        /**
         * 显示列表数据
         * @param items 数据集
         * @param errorMsg 失败时的失败原因
         */
        void showList(List<BizMarker> items, String errorMsg);

        /**
         * 邀请请求结果
         * @param errorMsg 失败时的失败原因
         */
        void inviteUser(String errorMsg);
    }

    abstract class GroupInvitePresenter extends NetworkBasePresenter<GroupInviteView, Object> {
        /**
         * 加载最近联系人和好友组
         */
        public abstract void loadFriends();

        /**
         * 加载群聊
         */
        public abstract void loadGroups();

        /**
         * 邀请成员
         */
        public abstract void inviteMembers(Observable<GroupMemberInviteDto> inviteDtoz);
    }
}
