/*
 * Defines how the group member screen talks to its presenter: the presenter loads a group's info
 * and its member list by group code, and the view gets both back together, or an error message
 * instead.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * 群人员列表 Contract
 */
public interface GroupInfoMembersContract {

    interface GroupInfoMembersView extends BaseView<Object> {

        /**
         * 查询群人员和群组信息结果返回
         */
        void showMembers(GroupInfo info, List<BizMarker> list, String error);

        /**
         * 刷新
         */
        void refreshList();
    }

    abstract class GroupInfoMembersPresenter extends NetworkBasePresenter<GroupInfoMembersView, Object> {

        // 加载群组信息和群人员
        abstract public void loadMembers(String groupCode);
    }
}
