/*
 * Declares the team home MVP contract. The presenter loads team info, exits or disbands the team,
 * removes or invites members and sets whether team messages are hidden. Each view callback reports
 * the outcome. Where only a message is passed, the implementation passes null on success.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamHomeDto;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.group.notice.GroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 战队首页
 */
public interface TeamHomeContract {

    /**
     * Uses Object as the presenter's data type, so results reach the view through the named
     * callbacks below.
     */
    abstract class TeamHomePresenter extends NetworkBasePresenter<TeamHomeView, Object> {

        /** 获取战队信息 */
        public abstract void getGuildInfo(String teamCode);

        /** 战队退出/解散 */
        public abstract void exitTeam(String teamCode);

        /** 移除成员 */
        public abstract void removeMembers(String teamCode, int removeState, List<String> uidList);

        /** 邀请成员 */
        public abstract void inviteMembers(String teamCode, ArrayList<String> uidList);

        /** 消息通知隐藏 */
        public abstract void updateGroupMemberInfo(String teamCode, Boolean remind);
    }

    /**
     * Extends GroupView so the presenter can hand this view to GroupHelper when a message event
     * shows the group is gone.
     */
    interface TeamHomeView extends GroupView<Object> {
        /** 战队信息 */
        void getGuildInfoResult(TeamHomeDto team, String msg);

        /** 战队退出/解散 */
        void teamExitResult(String msg);

        /** 移除成员 */
        void removeMembersListResult(String msg);

        /** 邀请成员 */
        void inviteUser(String msg);

        /** 消息通知隐藏 */
        void updateGroupMemberInfoResult(Boolean remind, String msg);
    }
}
