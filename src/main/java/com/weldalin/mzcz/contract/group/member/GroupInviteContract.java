/*
 * Defines the contract for inviting members into a group. The presenter loads group info,
 * refreshes the member list and invites a list of user ids. The view receives the invite result, a
 * group's info with its members or an error, a refresh request and tip text to show.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 邀请成员 Contract
 */
public interface GroupInviteContract {

    interface GroupInviteView extends BaseView<Object> {

        /**
         * 邀请会员，返回结果
         */
        void inviteUser(String error);

        /**
         * 查询群人员和群组信息结果返回
         */
        void showMembers(GroupInfo info, List<BizMarker> list, String error);

        /**
         * 刷新
         */
        void refreshList();

        /**
         * 显示提示
         */
        void showTips(String msg);
    }

    abstract class GroupInvitePresenter extends NetworkBasePresenter<GroupInviteView, Object> {
        abstract public void loadGroupInfo(String groupCode);

        abstract public void refreshMembers(String groupCode);

        abstract public void inviteMembers(String groupCode, List<String> uidList);
    }
}
