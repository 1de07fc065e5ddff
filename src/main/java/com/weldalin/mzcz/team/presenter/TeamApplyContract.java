/*
 * Declares the join-a-team MVP contract. The presenter sends a join application or fetches the
 * team's apply detail. The view gets each result paired with an error message.
 */
package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamApplyDetailDto;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;

public interface TeamApplyContract {

    abstract class TeamApplyPresenter extends NetworkBasePresenter<TeamApplyView, Object> {

        /** 申请加入战队 */
        public abstract void applyToTeam(String teamCode, String applyReason);

        /** 获取战队信息 */
        public abstract void getTeamInfo(String teamCode);
    }

    interface TeamApplyView extends BaseView<Object> {

        /** 申请加入战队结果 */
        void applyResult(GroupResultDto result, String msg);

        /** 获取战队信息结果 */
        void getTeamInfoResult(TeamApplyDetailDto detailDto, String msg);
    }
}
