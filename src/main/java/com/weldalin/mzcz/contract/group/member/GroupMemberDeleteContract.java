/*
 * Defines the contract for removing group members. The presenter loads a group's members and
 * deletes a list of them by id. The view receives one member record together with the list, or an
 * error, and then the delete result; the implementation passes a null error on success.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 删除群成员 Contract
 */
public interface GroupMemberDeleteContract {

    interface GroupMemberDeleteView extends BaseView<Object> {

        /**
         * 查询群人员结果返回
         */
        void showMembers(GroupMember member, List<BizMarker> list, String error);

        /**
         * 群成员删除结果返回
         */
        void deleteMember(String error);
    }

    abstract class GroupMemberDeletePresenter extends NetworkBasePresenter<GroupMemberDeleteView, Object> {
        // 加载群成员列表
        abstract public void loadMembers(String groupCode);

        // 删除群成员
        abstract public void deleteMembers(String groupCode, List<String> list);
    }
}
