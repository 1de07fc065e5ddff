package com.weldalin.mzcz.team.presenter;

import com.weldalin.mzcz.activity.bean.dto.TeamApplyResult;
import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;

import java.util.List;

/**
 * Contract between the team list and search screen and its presenter.
 */
public interface GuildContract {

    /**
     * In GuildPresenter, a failed search gives a null list with an error. A page after the last
     * one gives an empty list with a null error.
     */
    interface GuildView extends BaseView<Object> {

        /**
         * 获取团队列表
         * @param list 团队列表
         * @param error 错误信息
         */
        void getGuildList(List<BizMarker> list, String error);

        /**
         * 团队求助结果
         * @param result 结果
         * @param error 错误信息
         */
        void teamHelpResult(TeamApplyResult result, String error);

    }


    abstract class GuildBasePresenter extends NetworkBasePresenter<GuildView, Object> {

        /**
         * 搜索团队列表
         * @param time 时间
         * @param queryStr 搜索关键字
         * @param page 页码
         */
        public abstract void searchGuildList(Long time, String queryStr, int page);

        /**
         * 团队求助
         * @param teamId 团队ID
         * @param helpText 求助内容
         */
        public abstract void requestTeamHelp(Long teamId, String helpText);

    }

}
