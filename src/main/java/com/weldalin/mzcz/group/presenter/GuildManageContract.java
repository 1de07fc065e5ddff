/*
 * Declares the presenter and view pair for the guild management screen: member settings, group
 * updates, removing and inviting members, dissolving, leaving and reloading guild info. Each view
 * callback takes an error message that is null on success.
 */
package com.weldalin.mzcz.group.presenter;

import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.group.notice.GroupView;

import java.util.ArrayList;
import java.util.List;

public interface GuildManageContract {
    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        public abstract void updateMemberConfig(GroupUpdateMemberConfigParams params);

        public abstract void updateGroup(UpdateGroupParams updateGroupParams);

        /**
         * role is forwarded unchanged to the member deletion request together with the user codes.
         */
        public abstract void removeMembers(String groupId, int role, List<String> userCodes);

        public abstract void inviteMembers(String code, ArrayList<String> users);

        public abstract void dissolveGuild(String groupCode);

        public abstract void loadGuildInfo(String groupId);

        public abstract void quitGuild(String groupId);
    }

    /**
     * Extends GroupView rather than BaseView, which lets the presenter hand this view to
     * GroupHelper.finishIfGroupMissing for bus events.
     */
    interface View2 extends GroupView<Object> {
        void updateGroupMemberInfoResult(GroupUpdateConfigDto result, String errorInfo);

        void updateGroupData(String errorInfo);

        void removeMembersListResult(String errorInfo);

        void inviteUser(String errorInfo);

        void destroyGuildResult(String errorInfo);

        void getGuildInfoResult(GuildInfoDto guildInfoDto, String errorInfo);
    }
}
