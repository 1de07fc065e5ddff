/*
 * Pairs the presenter and view for editing a group member's settings: the presenter takes the edit
 * parameters, and the view gets back either the updated config with a null message or a null
 * config with a message.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;

/**
 * Describe:群成员信息 Contract
 */
public interface GroupMemberConfigContract {

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * 编辑群成员信息
         */
        public abstract void updateMemberConfig(GroupUpdateMemberConfigParams groupUpdateMemberConfigParams);
    }

    interface View2 extends GroupView<Object> {
        /**
         * 编辑群成员信息
         */
        void updateGroupMemberInfoResult(GroupUpdateConfigDto groupUpdateConfigDto, String message);
    }
}
