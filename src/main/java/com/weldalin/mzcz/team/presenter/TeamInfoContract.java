/*
 * Declares the team profile MVP contract. The presenter fetches the team icons to choose from,
 * creates a team, or edits an existing team's name, icon and intro. Each view callback reports the
 * outcome with an error message that the implementation leaves null on success.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamIconDto;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface TeamInfoContract {

    abstract class TeamInfoPresenter extends NetworkBasePresenter<TeamInfoView, Object> {
        /** 获取公会Icon列表 */
        public abstract void getGuildIcons();

        /** 创建战队 */
        public abstract void createTeam(String name, String intro, String iconUrl, Long activityId);

        /** 更新战队信息 */
        public abstract void updateTeamInfo(String teamName, String teamIcon, String teamCode, String intro);
    }

    interface TeamInfoView extends BaseView<Object> {
        void getGuildIconList(TeamIconDto iconDto, String msg);


        void teamInfoUpdateResult(String msg);
        /**
         * Gets the new team's code on success, or null and a message on failure.
         */
        void create(String teamCode, String msg);
    }
}
