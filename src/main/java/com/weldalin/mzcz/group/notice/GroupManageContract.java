/*
 * Defines the group management screen's contract. The presenter disbands groups, loads group info,
 * removes and invites members, and updates member settings. Each action reports back through a
 * matching view callback, where a null msg means success, and showTips carries an extra message
 * after an invitation.
 */
package com.weldalin.mzcz.group.notice;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;

import java.util.ArrayList;
import java.util.List;

public interface GroupManageContract {
    interface View2 extends GroupView<Object> {
        void destroyGroupResult(String msg);

        void showTips(String tips);

        /**
         * GroupManagePresenter fills info from fetchGroupDetails after saving those details to
         * GroupInfoRepository.
         */
        void getGroupInfoResult(GroupInfoDto info, String msg);

        void removeMembersListResult(String msg);

        void inviteUser(String msg);

        void updateGroupMemberInfoResult(GroupUpdateConfigDto info, String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {
        public abstract void destroyGroup(String groupCode);
        public abstract void getGroupInfo(String groupCode);
        public abstract void removeMembers(String groupCode, int opType, List<String> userIds);
        public abstract void inviteMembers(String groupCode, ArrayList<String> userIds);
        public abstract void updateMemberConfig(GroupUpdateMemberConfigParams params);
    }
}
