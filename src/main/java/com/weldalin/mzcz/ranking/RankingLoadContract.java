/*
 * Pairs a view that shows the user's own rank and a DisplayItem list with a presenter that loads a
 * ranking chosen by a RankingType string, with or without a loading indicator. Because the list
 * holds DisplayItem rather than RankingVo, a header entry can sit ahead of the ranks.
 */
package com.weldalin.mzcz.ranking;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.model.biz.DisplayItem;

import java.util.List;

public interface RankingLoadContract {
    interface RankingLoadView extends BaseView<Object> {
        /**
         * 展示用户排行
         */
        void showOwnRank(RankingVo ownRank);
        /**
         * 展示列表
         */
        void showRankList(List<DisplayItem> rankList, String error);
    }

    abstract class RankingLoadPresenter extends NetworkBasePresenter<RankingLoadView, Object> {
        public abstract void loadRanking(@RankingType String type, boolean withLoading);
    }
}
