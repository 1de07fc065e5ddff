/*
 * Defines the view and presenter for the spelling ranking screen. The presenter loads the ranking
 * list and the bound group's details, and the view receives the summary, the ranked players and
 * the group info.
 */
package com.weldalin.mzcz.spelling.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;

import java.util.List;

/**
 * 拼写排行
 */
public interface RankingContract {

    interface View2 extends BaseView<Object> {

        /**
         * @param passiveWords 被动用词
         */
        void showRankings(List<PlayerRecordVo> rankings, Integer passiveWords);

        /**
         * Receives the ranking summary with a null message on success, or a null summary with a
         * message on failure.
         */
        void showValue(SpellingRankingDto dto, String message);

        /**
         * Follows the same convention: the group info with a null message, or null with a message.
         */
        void showBindGroupInfo(GroupBinderSpellingVo dto, String message);
    }

    abstract class Presenter extends NetworkBasePresenter<View2, Object> {

        /**
         *  订阅排行榜列表
         */
        public abstract void loadRanking(String groupId, boolean showLoading);


        /**
         * 加载绑定群信息
         */
        public abstract void loadGroupInfo(String groupId);

    }
}
