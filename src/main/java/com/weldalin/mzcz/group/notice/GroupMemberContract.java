/*
 * Declares a view that receives the outcome of joining a group and of loading its info, and a
 * presenter that starts both by group code.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;

public interface GroupMemberContract {

    interface View2 extends BaseView<Object> {
        void addGroupMemberResult(GroupResultDto data, String msg);
        void getGroupInfoResult(GroupInfoDto info, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        /**
         * source is passed unchanged to joinGroup.
         */
        public abstract void addGroupMember(String groupCode, int source);
        public abstract void getGroupInfo(String groupCode);
    }
}
