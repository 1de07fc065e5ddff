/*
 * Defines a view that receives a list of member view objects or an error message, and a presenter
 * that loads such a list for a code; GroupMemberListPresenter fills it with non-friend group
 * members.
 */
package com.weldalin.mzcz.contract.group.member;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.GroupMemberVo;

import java.util.List;

/**
 * 选人列表 Contract
 */
public interface MemberListContract {

    interface MemberListView extends BaseView<Object> {

        /**
         * 查询人员结果返回
         */
        void showMembers(List<GroupMemberVo> members, String error);
    }

    abstract class MemberListPresenter extends NetworkBasePresenter<MemberListView, Object> {

        /**
         * 加载人员列表
         */
        abstract public void loadMembers(String code);
    }
}
